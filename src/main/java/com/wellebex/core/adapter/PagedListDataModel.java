/*
 * Drives paging over a ListPageInfo: queryFirstPage and queryNextPage ask the handler for a page
 * and set a loading flag. The caller must then report with addRequestResult or loadFail; until one
 * of them clears the flag, every new query is ignored. Results are written into the ListPageInfo,
 * whose list a PagedListViewDataAdapter can share.
 */
package com.wellebex.core.adapter;

import java.util.List;

/**
 * 分页数据模型: 记录分页状态, 由列表触发刷新(第一页)或加载下一页, 交给PagedListDataHandler请求数据
 */
public class PagedListDataModel<T> {

    /**
     * 请求一页数据; 结果交回addRequestResult, 失败调用loadFail
     */
    public interface PagedListDataHandler {
        /**
         * @param numPerPage 每页条数
         * @param pageOff    页号, 从1开始
         * @param isRefresh  true: 第一页, 结果替换现有数据; false: 下一页, 结果追加
         */
        void loadData(int numPerPage, int pageOff, boolean isRefresh);
    }

    private final ListPageInfo<T> listPageInfo;
    private PagedListDataHandler pageListDataHandler;
    /**
     * Set when a request goes out and cleared only by addRequestResult or loadFail.
     */
    private boolean loading;

    public PagedListDataModel(int numPerPage) {
        listPageInfo = new ListPageInfo<T>(numPerPage);
    }

    public void setPageListDataHandler(PagedListDataHandler handler) {
        this.pageListDataHandler = handler;
    }

    public ListPageInfo<T> getListPageInfo() {
        return listPageInfo;
    }

    /**
     * 请求第一页; 正在加载时忽略
     */
    public void queryFirstPage() {
        query(1, true);
    }

    /**
     * 还有下一页时请求下一页; 正在加载时忽略
     */
    public void queryNextPage() {
        if (listPageInfo.hasMore()) {
            // The next page number follows the pages loaded, so after 2 pages it asks for page 3.
            query(listPageInfo.getPage() + 1, false);
        }
    }

    private void query(int page, boolean isRefresh) {
        // Without a handler the query is dropped and loading stays false.
        if (loading || pageListDataHandler == null) {
            return;
        }
        loading = true;
        pageListDataHandler.loadData(listPageInfo.getNumPerPage(), page, isRefresh);
    }

    /**
     * 一页请求成功
     *
     * @param total 服务端的总条数, 用于判断是否还有下一页
     */
    public void addRequestResult(List<T> list, long total, boolean isRefresh) {
        loading = false;
        // isRefresh should be the flag the handler received; true clears old data and resets the
        // page count before adding.
        listPageInfo.addPage(list, total, isRefresh);
    }

    /**
     * 一页请求失败, 已有数据和页号不变
     */
    public void loadFail() {
        loading = false;
    }

    public boolean isEmpty() {
        return listPageInfo.isEmpty();
    }

    public boolean hasMore() {
        return listPageInfo.hasMore();
    }
}
