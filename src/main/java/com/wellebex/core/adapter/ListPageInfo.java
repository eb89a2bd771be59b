/*
 * Paging state shared by PagedListDataModel and PagedListViewDataAdapter: loaded items, page size,
 * pages loaded and whether more remain. page and hasMore change only through the package-private
 * addPage.
 */
package com.wellebex.core.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的状态: 已加载的数据、每页条数、已加载页数、是否还有下一页
 */
public class ListPageInfo<T> {
    private final List<T> dataList = new ArrayList<T>();
    private final int numPerPage;
    private int page;
    private boolean hasMore;

    public ListPageInfo(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    /**
     * 已加载的页数, 页号从1开始, 0表示还没有加载
     */
    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * 放入一页结果: 刷新时先清空, 页号随之变为1或加1
     */
    void addPage(List<T> list, long total, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
            page = 0;
        }
        boolean gotItems = list != null && !list.isEmpty();
        if (gotItems) {
            dataList.addAll(list);
        }
        // The page count rises even for an empty result.
        page++;
        // Example with total 25 and page size 10: pages of 10, 10 and 5 give sizes 10, 20, 25, so
        // hasMore goes true, true, false; an empty page also stops paging.
        hasMore = gotItems && dataList.size() < total;
    }
}
