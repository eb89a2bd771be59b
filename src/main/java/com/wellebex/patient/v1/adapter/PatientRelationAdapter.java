/*
 * List adapter for the relation screen that shows each name and marks at most one row as chosen.
 * The owner sets the chosen index with clickPosition and then calls notifyDataSetChanged. getView
 * compares each position with that index: the chosen row shows the check image in the primary
 * color, and every other row hides it and uses the black text color. Rows are recycled through a
 * ViewHolder stored as each view's tag.
 */
package com.wellebex.patient.v1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;

import java.util.List;

public class PatientRelationAdapter extends BaseAdapter {

    private List<String> relationList;
    /**
     * A value of -1 means no row is chosen, because no list position equals it.
     */
    private int clickPosition = -1;

    public PatientRelationAdapter(List<String> relationList) {
        // Keeps the caller's list by reference, so the count and items follow that list.
        this.relationList = relationList;
    }

    /**
     * Only stores the index; the caller must refresh the list for the change to show.
     */
    public void clickPosition(int position) {
        clickPosition = position;
    }

    @Override
    public int getCount() {
        return relationList.size();
    }

    @Override
    public String getItem(int position) {
        return relationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 使用Holder优化Item */
        ViewHolder holder;
        /** List优化 */
        if (convertView == null) {
            // For a new row, inflate the layout and cache its child views in a holder tag, so
            // recycled rows skip the findViewById lookups.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.wellebex_item_patient_relation_list_v1, null);
            holder.patTvRelation = (TextView) convertView
                    .findViewById(R.id.patTvRelation);
            holder.patIvRelationChoosed = (ImageView) convertView
                    .findViewById(R.id.patIvRelationChoosed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String relation = getItem(position);
        if (relation != null) {
            holder.patTvRelation.setText(relation);
        }
        // Both branches set visibility and color because a recycled row may still carry the
        // previous row's chosen style.
        if (clickPosition == position) {
            holder.patIvRelationChoosed.setVisibility(View.VISIBLE);
            holder.patTvRelation.setTextColor(parent.getContext().getResources().getColor
                    (R.color.wellebex_app_color_primary));
        } else {
            holder.patIvRelationChoosed.setVisibility(View.GONE);
            holder.patTvRelation.setTextColor(parent.getContext().getResources().getColor
                    (R.color.wellebex_app_color_87_black));
        }
        return convertView;
    }

    /** 缓存条目中的控件 */
    private class ViewHolder {
        public TextView patTvRelation;
        public ImageView patIvRelationChoosed;
    }

}
