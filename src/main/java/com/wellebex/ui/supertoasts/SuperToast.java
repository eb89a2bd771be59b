/*
 * Option constants used by SuperCardToast: enums for type, entrance animation and icon position,
 * each with one value, plus an info icon resource.
 */
package com.wellebex.ui.supertoasts;

import com.wellebex.R;

/**
 * 提示条常量: 类型、动画、图标及图标位置
 */
public class SuperToast {

    /** 提示条类型 */
    public enum Type {
        STANDARD
    }

    /** 显示动画 */
    public enum Animations {
        POPUP
    }

    /** 图标位置 */
    public enum IconPosition {
        LEFT
    }

    /** 图标 */
    public static class Icon {
        /** 深色图标, 用于浅色卡片 */
        public static class Dark {
            public static final int INFO = R.drawable.wellebex_supertoast_info_dark;
        }
    }
}
