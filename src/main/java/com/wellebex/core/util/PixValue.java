/*
 * Screen sizes: m is read once from system resources at class load, while width() reads the
 * application's metrics on every call.
 */
package com.wellebex.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.wellebex.core.app.Ioc;

/**
 * 屏幕尺寸
 */
public class PixValue {
    /** 屏幕尺寸与密度 **/
    public static final DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public static int width() {
        return Ioc.getIoc().getApplication().getResources().getDisplayMetrics().widthPixels;
    }
}
