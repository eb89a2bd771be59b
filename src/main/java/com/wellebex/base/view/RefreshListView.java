/*
 * A SwipeRefreshLayout that owns a single ListView. It takes the first ListView child from the
 * layout, or else creates one through createListView, which subclasses override to choose the list
 * type. Adapter, item-click and empty-view calls are forwarded to that list. The refresh listener
 * is also kept here, so startRefreshing can start a refresh from code; SwipeRefreshLayout itself
 * does not call the listener when refreshing is set programmatically.
 */
package com.wellebex.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表: SwipeRefreshLayout包着一个ListView(布局里写的ListView子控件, 没有则自动创建), 可加空数据视图
 */
public class RefreshListView extends SwipeRefreshLayout {
    private ListView listView;
    private View emptyView;
    /**
     * Copy of the listener handed to the layout, kept so startRefreshing can call it directly.
     */
    private OnRefreshListener onRefreshListener;

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resolves the list once inflation is done, so a ListView declared in the layout is found
        // before a fallback is created.
        getListView();
    }

    /**
     * 内部列表: 首次调用时取布局里的ListView子控件, 没有则创建一个
     */
    public ListView getListView() {
        if (listView == null) {
            // Stops at the first ListView child; any later ones are ignored.
            for (int i = 0; i < getChildCount() && listView == null; i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                }
            }
            if (listView == null) {
                listView = createListView(getContext());
                // The created list is added to fill the whole layout.
                addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return listView;
    }

    /**
     * 布局里没有ListView时创建的列表
     */
    protected ListView createListView(Context context) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * 显示刷新进度并加载数据(调用onRefresh), 下拉被禁用时也可用
     */
    public void autoLoadData() {
        startRefreshing();
    }

    /**
     * 显示刷新进度并调用onRefresh; 已在刷新时不重复调用
     */
    public void startRefreshing() {
        // Does nothing if already refreshing, so a pull in progress and a call from code don't
        // both load.
        if (!isRefreshing()) {
            setRefreshing(true);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    /**
     * 允许或禁止下拉刷新
     */
    public void setRefreshEnabled(boolean enabled) {
        // Disabling the layout turns off the pull gesture, but autoLoadData still works because
        // startRefreshing does not check the enabled state.
        setEnabled(enabled);
    }

    /**
     * 列表无数据时显示emptyView(代替之前设置的)
     *
     * @param params emptyView的布局参数, null时铺满
     */
    public void setEmptyView(View emptyView, ViewGroup.LayoutParams params) {
        if (this.emptyView != null) {
            // The old empty view is removed first, so at most one is attached.
            removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        if (emptyView != null) {
            // The empty view becomes a sibling of the list inside the layout, and the ListView
            // toggles between the two as the adapter empties and fills. A null emptyView only
            // clears the list's empty view.
            addView(emptyView, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        getListView().setEmptyView(emptyView);
    }

    public boolean hasEmptyView() {
        return emptyView != null;
    }
}
