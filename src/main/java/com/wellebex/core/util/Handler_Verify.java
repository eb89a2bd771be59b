package com.wellebex.core.util;

import java.util.List;

/**
 * 校验工具
 */
public class Handler_Verify {

    public static boolean isListTNull(List<?> list) {
        return list == null || list.isEmpty();
    }
}
