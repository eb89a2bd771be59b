/*
 * Binds a wiki module row, showing its name and alternating the row background by position.
 */
package com.wellebex.wiki.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.wiki.WikiMoudleDetailRes;

/**
 * <pre>
 * Function        : 知识模块列表ViewHolder
 * Module          : Wiki
 * FileName        : WikiMoudleListViewHolder
 * </pre>
 */
public class WikiMoudleListViewHolder extends ViewHolderBase<WikiMoudleDetailRes> {
    private TextView wikiModuleTvName;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View convertView = layoutInflater.inflate(R.layout.wellebex_item_wiki_moudle_listview_v1, null);
        wikiModuleTvName = (TextView) convertView.findViewById(R.id.wikiModuleTvName);
        return convertView;
    }

    @Override
    public void showData(int position, WikiMoudleDetailRes itemData, View convertView) {
        // Even positions (0, 2, 4...) get the common selector and odd ones the deeper selector. It
        // is set on every bind, so reused rows never keep the stripe of their last position.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.wellebex_selector_common);
        } else {
            convertView.setBackgroundResource(R.drawable.wellebex_selector_deeper);
        }
        wikiModuleTvName.setText(itemData.getName());
    }

}
