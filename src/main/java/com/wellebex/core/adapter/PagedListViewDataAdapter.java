/*
 * Adapter whose rows come from a ListPageInfo's list once one is set; before that it uses its own
 * list, and setting the info redraws the list.
 */
package com.wellebex.core.adapter;

import java.util.List;

/**
 * 分页列表适配器: 显示PagedListDataModel已加载的数据(与模型共用ListPageInfo中的列表)
 */
public class PagedListViewDataAdapter<T> extends ListViewDataAdapter<T> {
    private ListPageInfo<T> listPageInfo;

    public void setListPageInfo(ListPageInfo<T> listPageInfo) {
        this.listPageInfo = listPageInfo;
        notifyDataSetChanged();
    }

    @Override
    public List<T> getDataList() {
        return listPageInfo != null ? listPageInfo.getDataList() : super.getDataList();
    }
}
