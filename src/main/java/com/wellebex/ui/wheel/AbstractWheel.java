/*
 * Holds a wheel widget's adapter, current index, visible-row count and three listener lists, and
 * leaves movement to subclasses through scrollToItem and stopScrolling. Indexes are clamped to the
 * adapter's item range when an adapter is set, and in setCurrentItem when items exist. Subclasses
 * report progress through changeCurrentItem, which notifies change listeners only when the index
 * differs. They also call the notify methods for clicks and for scroll start and end.
 */
package com.wellebex.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.ui.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮基类: 适配器、当前条目、可见条目数、变化/点击/滚动监听
 */
public abstract class AbstractWheel extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 移动到 index 条目，过程中每换一个条目通知变化监听 **/
    protected abstract void scrollToItem(int index);

    /** 停止拖动或动画，停在当前条目 **/
    protected abstract void stopScrolling();

    /**
     * 设置适配器；当前条目保留并限制在新条目范围内
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Stops motion first so a subclass does not keep scrolling through the old adapter's
        // items.
        stopScrolling();
        this.viewAdapter = viewAdapter;
        // Index 7 with a new 5-item adapter becomes 4. An adapter with no items, or null, gives 0.
        currentItem = clamp(currentItem);
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 直接跳到 index 条目，不通知监听(与 setCurrentItem(index, false) 相同)
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * animated 为 true 时滚动到 index 条目并通知滚动与变化监听；否则直接跳过去，不通知。
     * 没有适配器时只记下 index，设置适配器时再限制到范围内。
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no items, the index is stored unclamped. It is clamped later, in setViewAdapter.
        if (getItemsCount() > 0) {
            index = clamp(index);
            if (animated) {
                // Returns without setting currentItem; the subclass updates it through
                // changeCurrentItem as it scrolls.
                scrollToItem(index);
                return;
            }
        }
        stopScrolling();
        // Setting the field directly bypasses changeCurrentItem, so change listeners are not
        // called.
        currentItem = index;
        invalidate();
    }

    /**
     * 同时显示的条目数(至少 1)，当前条目居中，宜为奇数
     */
    public void setVisibleItems(int visibleItems) {
        // Zero and negative values become 1.
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
        invalidate();
    }

    protected int getVisibleItems() {
        return visibleItems;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 改变当前条目，有变化时通知变化监听
     */
    protected void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            // Iterating over a copy lets a listener add listeners without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    protected void notifyClickingListeners(int index) {
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, index);
        }
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private int clamp(int index) {
        int count = getItemsCount();
        // Keeps the index within 0..count-1: -3 gives 0, and 9 with 5 items gives 4.
        return count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
    }
}
