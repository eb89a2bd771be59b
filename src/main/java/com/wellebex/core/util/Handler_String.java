/*
 * Static string helpers: blank and empty checks, HTML to styled text, and half-width to full-width
 * conversion.
 */
package com.wellebex.core.util;

import android.text.Html;
import android.text.Spanned;

/**
 * 字符串工具
 */
public class Handler_String {

    public static boolean isBlank(String str) {
        // isBlank treats whitespace-only text as blank; isEmpty does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 把HTML文本转成带样式的文字; null视为空串 */
    public static Spanned getHtmlStr(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** 半角转全角: 空格转为全角空格, 其他可见ASCII字符加上0xFEE0 */
    public static String ToSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < '\u007f') {
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        return new String(chars);
    }
}
