package com.wellebex.core.util;

import android.util.DisplayMetrics;

import com.wellebex.core.app.Ioc;

/**
 * 屏幕尺寸
 */
public class PixValue {
    /** 应用的显示参数(屏幕宽高像素) */
    public static final DisplayMetrics m = Ioc.getIoc().getApplication().getResources().getDisplayMetrics();

    public static int width() {
        return Ioc.getIoc().getApplication().getResources().getDisplayMetrics().widthPixels;
    }
}
