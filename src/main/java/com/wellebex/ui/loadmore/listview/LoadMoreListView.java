/*
 * Paging ListView that asks its listener for the next page when the footer comes into view or is
 * tapped, and shows the load state in that footer. loadMore runs only while hasMore is set and no
 * load is pending. The owner must therefore load the first page itself and call loadMoreFinish
 * after every load, whether it succeeded or failed. The autoLoad flag stops scroll callbacks from
 * starting a new load until the data changes, the adapter is replaced or the user touches the
 * list.
 */
package com.wellebex.ui.loadmore.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;

/**
 * 加载更多列表: 滚动到底部(或点击底部的"加载更多")时请求下一页, 底部显示加载中/没有更多/暂无数据
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private TextView footerText;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * False until the first loadMoreFinish, so no load starts before the owner reports a first
     * page with more to come.
     */
    private boolean hasMore;
    private boolean loading;
    /** 数据变化或用户滑动后才自动加载, 避免失败后不停重试 */
    private boolean autoLoad = true;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            autoLoad = true;
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated with the list as parent but not attached, so the footer gets list layout
        // params; addFooterView attaches it below the items.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.wellebex_view_list_footer, this, false);
        footerText = (TextView) footer.findViewById(R.id.wellebexListFooterText);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer is not selectable as a list item. Taps reach footerText's own listener, which
        // loads even when autoLoad is off.
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new touch drag turns auto loading back on and loads at once if the list is
                // already at its end, so the user can retry after a failed load.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    autoLoad = true;
                    if (isAtEnd()) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (autoLoad && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is removed through getAdapter(), the same call used to register it, so it
        // is taken off the object it was added to.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            getAdapter().registerDataSetObserver(dataObserver);
        }
        autoLoad = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    private boolean isAtEnd() {
        // getCount includes the footer, so the end means the footer is visible: with 20 items the
        // count is 21, and the end is last visible position 20 or more. No child views means the
        // list is not laid out yet, which never counts as the end.
        return getChildCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }

    private void loadMore() {
        if (hasMore && !loading && onLoadMoreListener != null) {
            loading = true;
            // Cleared so onScroll, which keeps firing while the footer is visible, does not start
            // another load as soon as this one ends.
            autoLoad = false;
            footerText.setText(R.string.wellebex_list_loading);
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 一次加载(刷新或下一页)结束后更新底部
     *
     * @param isEmpty 列表没有数据
     * @param hasMore 还有下一页
     */
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        // Without this call loading stays true and no further load can start.
        this.loading = false;
        this.hasMore = hasMore;
        footerText.setVisibility(View.VISIBLE);
        if (isEmpty) {
            footerText.setText(R.string.wellebex_list_empty);
        } else if (hasMore) {
            footerText.setText(R.string.wellebex_list_load_more);
        } else {
            footerText.setText(R.string.wellebex_list_no_more);
        }
    }
}
