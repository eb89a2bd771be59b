/*
 * Binds rows of the user's own wiki articles: createView inflates the item layout and keeps its
 * five child views, and showData fills in title, summary, source and publish date while hiding the
 * logo.
 */
package com.wellebex.wiki.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticleListRes;

/**
 * <pre>
 * Function        : 我的知识ListView的ViewHolder
 * Module          : Wiki
 * FileName        : MyWikiListViewHolder
 * </pre>
 */
public class MyWikiListViewHolder extends ViewHolderBase<WikiMyArticleListRes> {
    private TextView wikiArticleTvName;
    private TextView wikiArticleTvSummary;
    private ImageView wikiArticleIvLogo;
    private TextView wikiArticleTvSource;
    private TextView wikiArticleTvDate;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View convertView = layoutInflater.inflate(R.layout.wellebex_item_my_wiki_list_v1, null);
        wikiArticleTvName = (TextView) convertView.findViewById(R.id.wikiArticleTvName);
        wikiArticleTvSummary = (TextView) convertView.findViewById(R.id.wikiArticleTvSummary);
        wikiArticleIvLogo = (ImageView) convertView.findViewById(R.id.wikiArticleIvLogo);
        wikiArticleTvSource = (TextView) convertView.findViewById(R.id.wikiArticleTvSource);
        wikiArticleTvDate = (TextView) convertView.findViewById(R.id.wikiArticleTvDate);
        return convertView;
    }

    @Override
    public void showData(int position, WikiMyArticleListRes itemData, View convertView) {
        // A null item leaves the views showing whatever they displayed before.
        if (itemData != null) {
            wikiArticleTvName.setText(itemData.getTitle()); // 名称
            wikiArticleTvSummary.setText(itemData.getSummary()); // 摘要
            // 隐藏LOGO
            wikiArticleIvLogo.setVisibility(View.GONE);
            // 来源
            if (!Handler_String.isBlank(itemData.getTopBoardName())) {
                // Prefixes the top board name with the source label, and a blank name clears the
                // text so a reused row shows no old source.
                wikiArticleTvSource.setText(new StringBuffer("来源:").append(itemData.getTopBoardName()).toString());
            } else {
                wikiArticleTvSource.setText("");
            }
            // 发布日期
            try {
                // createTime is turned into a year-month-day string by Handler_Time. Any exception
                // blanks the date instead of breaking the binding.
                wikiArticleTvDate.setText(Handler_Time.getInstance(itemData.getCreateTime()).getYYYYMMDD());
            } catch (Exception e) {
                wikiArticleTvDate.setText("");
            }
        }
    }

}
