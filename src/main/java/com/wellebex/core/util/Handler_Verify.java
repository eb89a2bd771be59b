/*
 * Static input checks: a null-or-empty list test, a mobile number pattern and an 18-character ID
 * number check that tests format, birth date and check character in turn, returning false at the
 * first failure.
 */
package com.wellebex.core.util;

import java.util.List;

/**
 * 校验工具
 */
public class Handler_Verify {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isListTNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** 大陆手机号: 1[3-9]开头的11位数字 */
    public static boolean vaildPhone(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /** 18位身份证号: 前17位数字、出生日期有效、末位校验码正确(x不区分大小写) */
    public static boolean vaildCardId(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimmed and upper-cased first, so a lowercase final x both passes the pattern and
        // compares equal to 'X'.
        String id = idCard.trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            // Characters 6 to 13 are the date; an IllegalArgumentException while building it makes
            // the check return false instead of propagating.
            Handler_Time birth = Handler_Time.getInstance(id.substring(6, 14));
            if (birth.getTimeInMillis() > System.currentTimeMillis() || birth.getYear() < 1900) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The sum of weighted digits, mod 11, indexes the check table: a sum of 13 gives 13 % 11 =
        // 2, so the last character must be 'X'.
        return id.charAt(17) == ID_CHECK_CODES[sum % 11];
    }
}
