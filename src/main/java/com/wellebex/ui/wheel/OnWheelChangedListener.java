package com.wellebex.ui.wheel;

/**
 * 滚轮当前条目变化监听: 拖动、惯性滑动或带动画的 setCurrentItem 每换一个条目通知一次
 */
public interface OnWheelChangedListener {
    /**
     * oldValue and newValue always differ.
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
