/*
 * Callback interface a wheel uses to report which visible item was tapped.
 */
package com.wellebex.ui.wheel;

/**
 * 滚轮条目点击监听: 轻点(未拖动)某个可见条目时通知其下标
 */
public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
