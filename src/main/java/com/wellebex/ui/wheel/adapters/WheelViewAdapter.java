package com.wellebex.ui.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器: 条目数与条目视图
 */
public interface WheelViewAdapter {
    /**
     * 0 means nothing is drawn and touches are not handled.
     */
    int getItemsCount();

    /**
     * 返回下标 index 的条目视图；convertView 不为空时可复用并重新绑定。
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
