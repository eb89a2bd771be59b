/*
 * Flattens sections into one list in which each section contributes a header row followed by its
 * items. Every position-based BaseAdapter method maps through locate to a (section, position in
 * section) pair, with -1 marking the header. Subclasses supply the section counts and the
 * per-section items and views. Header rows are disabled and use their own view type.
 */
package com.wellebex.ui.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分类列表适配器: 每个分类先是分类头, 再是其各项; 列表位置由此换算成(分类, 分类中的序号)
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * 列表位置所在的分类及其在分类中的序号(分类头为-1)
     */
    private int[] locate(int position) {
        // Walks the sections, subtracting each section's row count (its items plus the header).
        // With sections of 2 and 3 items, position 4 passes the 3 rows of section 0 and becomes 1
        // in section 1, which returns item 0. The cost is linear in the number of sections on
        // every call.
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Positions past the last row return -1 for both values, so isSectionHeader reports true
        // and getItem returns null for them.
        return new int[]{-1, -1};
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /** 列表位置在其分类中的序号, 分类头为-1 **/
    public int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The +1 counts the section's header row.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** 分类项的数据, 分类头为null **/
    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        // Header rows report an id of -1.
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header views and item views from being recycled into each other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected or clicked through the list.
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getItemView(at[0], at[1], convertView, parent);
    }
}
