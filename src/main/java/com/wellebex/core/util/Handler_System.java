/*
 * Converts dp to pixels with the screen density taken from Ioc, so Ioc must be initialised; adding
 * 0.5 before truncating rounds, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.wellebex.core.util;

import com.wellebex.core.app.Ioc;

/**
 * 系统工具: 尺寸换算
 */
public class Handler_System {

    /** dp转像素, 四舍五入 */
    public static int dip2px(float dip) {
        float density = Ioc.getIoc().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
