/*
 * Factory the list adapter calls only when no reusable row view exists.
 */
package com.wellebex.core.adapter;

/**
 * 为列表的每个新行创建ViewHolder
 */
public interface ViewHolderCreator<T> {
    ViewHolderBase<T> createViewHolder(int position);
}
