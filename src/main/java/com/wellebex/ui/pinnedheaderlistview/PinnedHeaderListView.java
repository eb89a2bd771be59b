/*
 * Draws a pinned section header over a ListView backed by a SectionedBaseAdapter. The list
 * registers itself as its own scroll listener. On each onScroll it asks the adapter for the header
 * of the first visible row's section and measures and lays it out at the list width. It also
 * computes an upward offset when the next section's header row comes within one header height of
 * the top. dispatchDraw then paints that header over the rows, shifted by the offset. The nested
 * OnItemClickListener converts raw list positions into a section and a position within that
 * section.
 */
package com.wellebex.ui.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分类头固定在顶部的列表(适配器为SectionedBaseAdapter): 顶部画出第一个可见项所在分类的头, 下一个分类头上来时把它顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private SectionedBaseAdapter adapter;
    private View header;
    private boolean showHeader;
    private int headerOffset;
    private boolean pinHeaders = true;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this view the list's scroll listener so that onScroll can drive the pinned header.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type leaves adapter null, which keeps showHeader false in onScroll, so
        // the list scrolls without a pinned header.
        this.adapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // Drops the header view, which came from the previous adapter and must not be reused as a
        // convertView.
        header = null;
        showHeader = false;
        super.setAdapter(adapter);
    }

    /** false: 分类头随列表滚动, 不固定在顶部 **/
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    /**
     * 点击监听: 按列表位置分为点分类头和点分类中的项
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            int position = adapter.getPositionInSectionForPosition(rawPosition);
            // Header rows map to in-section position -1, so a negative value means the section
            // header itself was clicked.
            if (position < 0) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, position, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No header is shown when pinning is off, the adapter is not sectioned, nothing is
        // visible, the first visible index is past the adapter's count, or the list has no width
        // yet.
        showHeader = pinHeaders && adapter != null && visibleItemCount > 0 && firstVisibleItem < adapter.getCount() && getWidth() > 0;
        if (!showHeader) {
            return;
        }
        // Passes the previous header as convertView so the adapter can rebind it instead of
        // inflating a new one.
        header = adapter.getSectionHeaderView(adapter.getSectionForPosition(firstVisibleItem), header, this);
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        headerOffset = 0;
        for (int i = 1; i < visibleItemCount && firstVisibleItem + i < adapter.getCount(); i++) {
            if (adapter.isSectionHeader(firstVisibleItem + i) && getChildAt(i) != null) {
                // Once the next section's header row reaches the pinned header, its top minus the
                // header height goes negative. With a 40px header and the next header's top at 25,
                // the offset is -15, so the pinned header is pushed up. At a top of 60, min keeps
                // the offset at 0.
                headerOffset = Math.min(0, getChildAt(i).getTop() - header.getMeasuredHeight());
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so that the header paints over them.
        super.dispatchDraw(canvas);
        if (showHeader && header != null) {
            canvas.save();
            canvas.translate(0, headerOffset);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
