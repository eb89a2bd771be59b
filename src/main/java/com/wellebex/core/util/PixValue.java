package com.wellebex.core.util;

import com.wellebex.core.app.Ioc;

/**
 * 屏幕尺寸
 */
public class PixValue {

    public static int width() {
        return Ioc.getIoc().getApplication().getResources().getDisplayMetrics().widthPixels;
    }
}
