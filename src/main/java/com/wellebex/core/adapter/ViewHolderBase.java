package com.wellebex.core.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项ViewHolder: 创建一行的视图, 再把一条数据显示到这行上
 */
public abstract class ViewHolderBase<T> {

    /**
     * 创建行视图, 并记下要填写的控件
     */
    public abstract View createView(LayoutInflater layoutInflater);

    /**
     * 把第position条数据显示到createView创建的视图上
     */
    public abstract void showData(int position, T itemData, View convertView);
}
