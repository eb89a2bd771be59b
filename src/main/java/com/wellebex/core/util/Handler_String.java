package com.wellebex.core.util;

/**
 * 字符串工具
 */
public class Handler_String {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
