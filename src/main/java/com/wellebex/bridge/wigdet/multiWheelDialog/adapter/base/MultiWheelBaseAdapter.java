/*
 * Wheel adapter backed by a replaceable data list: the item count is the list size, and each
 * item's text comes from the subclass's getText for the element at that index.
 */
package com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base;

import android.content.Context;

import com.wellebex.ui.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多滚轮选择框的滚轮适配器: 一条数据一个条目, 文字由子类给出
 */
public abstract class MultiWheelBaseAdapter<T> extends AbstractWheelTextAdapter {
    private List<T> dataList = new ArrayList<T>();

    protected MultiWheelBaseAdapter(Context context) {
        super(context);
    }

    public void setDataList(List<T> dataList) {
        // Null becomes an empty list so getItemsCount never throws; a non-null list is held by
        // reference, so later edits to it are seen here.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    @Override
    public int getItemsCount() {
        return dataList.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index returns null rather than throwing.
        return index >= 0 && index < dataList.size() ? getText(dataList.get(index)) : null;
    }

    /** 一条数据显示的文字 */
    protected abstract CharSequence getText(T item);
}
