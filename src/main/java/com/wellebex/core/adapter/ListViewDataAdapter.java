/*
 * BaseAdapter over a list of items, drawing each row through a ViewHolderBase made by the creator.
 * getView reuses the holder stored in a recycled view's tag, or creates a holder and its view when
 * there is none, then binds the item on every call. Every read goes through getDataList, so a
 * subclass can swap in another backing list.
 */
package com.wellebex.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 数据放在可修改的列表里, 每行由ViewHolderCreator创建的ViewHolder显示
 */
public class ListViewDataAdapter<T> extends BaseAdapter {
    private final List<T> dataList = new ArrayList<T>();
    private ViewHolderCreator<T> viewHolderCreator;

    public ListViewDataAdapter() {
    }

    public ListViewDataAdapter(ViewHolderCreator<T> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    public void setViewHolderCreator(ViewHolderCreator<T> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    /**
     * 适配器的数据列表, 改动后调用notifyDataSetChanged
     */
    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 追加数据并刷新
     */
    public void addDataList(List<T> list) {
        if (list != null) {
            getDataList().addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 用新数据替换全部数据并刷新, null表示清空
     */
    public void refreshDataList(List<T> list) {
        // Clears then adds, so null leaves the list empty, and the single notify comes from
        // addDataList.
        getDataList().clear();
        addDataList(list);
    }

    @Override
    public int getCount() {
        return getDataList().size();
    }

    @Override
    public T getItem(int position) {
        List<T> list = getDataList();
        // An out-of-range position yields null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<T> holder;
        // The tag check makes sure a recycled view was built by a ViewHolderBase before reusing
        // it.
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            holder = (ViewHolderBase<T>) convertView.getTag();
        } else {
            // viewHolderCreator must be set by now, through the constructor or the setter, or this
            // throws NullPointerException.
            holder = viewHolderCreator.createViewHolder(position);
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        }
        holder.showData(position, getItem(position), convertView);
        return convertView;
    }
}
