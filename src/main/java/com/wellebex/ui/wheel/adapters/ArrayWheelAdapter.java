/*
 * Text adapter over a fixed array: the count is the array length, and each item's text is the
 * element itself or its string form.
 */
package com.wellebex.ui.wheel.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器: 每个元素一个条目，文字为元素本身(CharSequence)或其 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array behaves as an empty list.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements yield null text.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }
}
