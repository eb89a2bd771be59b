/*
 * Masks and then optionally groups a number string. Masking keeps the length unchanged, so the
 * grouping indexes line up with the original positions.
 */
package com.wellebex.ui.textview;

/**
 * 证件号、卡号打码: 中间位换成*, 可按段加空格
 */
public class EncryptIdCardUtil {

    /**
     * @param cardNo  身份证号或卡号, null视为空串
     * @param encrypt 是否打码: 长于8位留前4后4, 3到8位留首尾各1位
     * @param spaced  是否分段: 18位身份证按6-8-4分段, 其他每4位一段
     */
    public static CharSequence encryptIdCard(String cardNo, boolean encrypt, boolean spaced) {
        String text = cardNo == null ? "" : cardNo.trim();
        int length = text.length();
        if (encrypt && length > 2) {
            int keep = length > 8 ? 4 : 1;
            StringBuilder masked = new StringBuilder(text.substring(0, keep));
            // A 16-character card keeps 4 characters at each end and masks 8. A 5-character code
            // keeps 1 at each end and masks 3.
            for (int i = keep; i < length - keep; i++) {
                masked.append('*');
            }
            text = masked.append(text.substring(length - keep)).toString();
        }
        if (!spaced) {
            return text;
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // For 18 characters, spaces before indexes 6 and 14 give groups of 6-8-4. Otherwise a
            // space goes before every fourth character, so 10 characters become 4-4-2.
            boolean cut = length == 18 ? (i == 6 || i == 14) : (i > 0 && i % 4 == 0);
            if (cut) {
                grouped.append(' ');
            }
            grouped.append(text.charAt(i));
        }
        return grouped.toString();
    }
}
