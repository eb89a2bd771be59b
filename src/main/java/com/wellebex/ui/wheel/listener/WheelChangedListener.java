/*
 * Change listener that moves the text adapter's highlight to each new current item; highlight is
 * also used by the scroll listener.
 */
package com.wellebex.ui.wheel.listener;

import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelChangedListener;
import com.wellebex.ui.wheel.adapters.AbstractWheelTextAdapter;

/**
 * 现成的变化监听: 当前条目一变，文字适配器就以选中颜色显示新条目
 */
public class WheelChangedListener implements OnWheelChangedListener {
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        highlight(wheel, newValue);
    }

    /** 让滚轮的文字适配器以选中颜色显示 index 条目并重绘 **/
    static void highlight(AbstractWheel wheel, int index) {
        // Other adapter types are skipped. setCurrentIndex only records the index, so invalidate
        // makes a wheel that rebinds items while drawing repaint the colours.
        if (wheel.getViewAdapter() instanceof AbstractWheelTextAdapter) {
            ((AbstractWheelTextAdapter) wheel.getViewAdapter()).setCurrentIndex(index);
            wheel.invalidate();
        }
    }
}
