/*
 * Scroll listener that does nothing on start and, once the wheel settles, highlights the item it
 * stopped on using the change listener's helper.
 */
package com.wellebex.ui.wheel.listener;

import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelScrollListener;

/**
 * 现成的滚动监听: 滚轮停稳后，文字适配器以选中颜色显示停住的条目
 */
public class WheelScrollListener implements OnWheelScrollListener {
    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
        // 滚动途中的高亮由变化监听负责
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        WheelChangedListener.highlight(wheel, wheel.getCurrentItem());
    }
}
