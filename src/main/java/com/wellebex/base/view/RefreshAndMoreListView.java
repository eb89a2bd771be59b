/*
 * Adds paging to the pull-to-refresh list. Pulling or autoLoadData asks the PagedListDataModel for
 * its first page, and reaching the bottom asks it for the next page. The caller reports each
 * finished load through loadMoreFinish. The inner list must be a LoadMoreListView, and one is
 * created when the layout has no list child, because getListView casts to that type.
 */
package com.wellebex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wellebex.core.adapter.PagedListDataModel;
import com.wellebex.ui.loadmore.listview.LoadMoreListView;

/**
 * 下拉刷新加载更多列表: 下拉(或autoLoadData)请求第一页, 滚动到底部请求下一页, 都经PagedListDataModel;
 * 布局里的列表子控件须是LoadMoreListView
 */
public class RefreshAndMoreListView extends RefreshListView {
    private PagedListDataModel<?> pagedListDataModel;

    public RefreshAndMoreListView(Context context) {
        super(context);
        init();
    }

    public RefreshAndMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Installed in the constructor, but it does nothing until setPagedListDataModel supplies a
        // model.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pagedListDataModel != null) {
                    pagedListDataModel.queryFirstPage();
                }
            }
        });
    }

    @Override
    protected ListView createListView(Context context) {
        return new LoadMoreListView(context);
    }

    @Override
    public LoadMoreListView getListView() {
        return (LoadMoreListView) super.getListView();
    }

    public void setPagedListDataModel(PagedListDataModel<?> model) {
        this.pagedListDataModel = model;
        // The load-more listener reads the field when it fires, so a later call here switches
        // paging to the newer model.
        getListView().setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pagedListDataModel.queryNextPage();
            }
        });
    }

    /**
     * 一页加载结束(成功或失败)后调用: 停止刷新进度, 更新列表底部
     */
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        // Stops the pull spinner whether the finished load was a first page or a next page, then
        // lets the list footer reflect the isEmpty and hasMore flags.
        stopRefreshing();
        getListView().loadMoreFinish(isEmpty, hasMore);
    }
}
