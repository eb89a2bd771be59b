/*
 * Binds one article digest to a list row by showing only its title.
 */
package com.wellebex.wiki.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDigestRes;

/**
 * 文章列表的一行: 标题
 */
public class WikiArticleListViewHolder extends ViewHolderBase<WikiArticleDigestRes> {
    private TextView wikiArticleTvTitle;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // Inflated with a null parent, so the row root's XML layout parameters are not applied
        // against a parent; the title view is kept for showData.
        View convertView = layoutInflater.inflate(R.layout.wellebex_item_wiki_article_list_v1, null);
        wikiArticleTvTitle = (TextView) convertView.findViewById(R.id.wikiArticleTvTitle);
        return convertView;
    }

    @Override
    public void showData(int position, WikiArticleDigestRes itemData, View convertView) {
        // Uses the field set in createView, so createView must have run on this holder before
        // showData is called.
        wikiArticleTvTitle.setText(itemData.getTitle());
    }
}
