/*
 * Callback pair marking the start and the settled end of wheel scrolling.
 */
package com.wellebex.ui.wheel;

/**
 * 滚轮滚动监听: 开始拖动或动画时通知开始，停稳在某个条目后通知结束
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
