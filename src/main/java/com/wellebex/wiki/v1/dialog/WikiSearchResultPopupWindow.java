/*
 * Shows wiki search results in a full-screen popup built around a pinned-header list. The
 * constructor inflates the layout, turns off header pinning and sends each item tap to the stored
 * click listener with the tapped article's id, board type and title. updateDatas creates the
 * adapter on the first non-empty result list, handing it the listener held at that moment,
 * attaches it to the list once and then passes each new list to it. Item taps read the listener
 * field when the tap happens, but the adapter only gets a listener that was set before its
 * creation.
 */
package com.wellebex.wiki.v1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.R;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDigestRes;
import com.wellebex.netbus.v1.response.wiki.WikiSearchPageArticleRes;
import com.wellebex.ui.pinnedheaderlistview.PinnedHeaderListView;
import com.wellebex.wiki.v1.adapter.WikiSearchResultAdapter;

import java.util.List;

/**
 * 搜索结果弹出窗口
 */
public class WikiSearchResultPopupWindow extends PopupWindow {
    /**
     * Kept only so updateDatas can build the adapter later.
     */
    private Context context;
    private PinnedHeaderListView wikiSearchPhLvResult;
    /**
     * Stays null until the first non-empty call to updateDatas.
     */
    private WikiSearchResultAdapter mAdapter;
    private WikiSearchResultAdapter.OnWikiSearchResultClickListener mListener;

    public WikiSearchResultPopupWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the popup's own width and height set below
        // decide its size.
        View convertView = inflater.inflate(R.layout.wellebex_popup_wiki_search_result_v1, null);
        wikiSearchPhLvResult = (PinnedHeaderListView) convertView.findViewById(R.id.wikiSearchPhLvResult);
        // Section headers scroll away with their sections instead of staying fixed at the top.
        wikiSearchPhLvResult.setPinHeaders(false);
        wikiSearchPhLvResult.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View headerView, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View childView, int section, int position, long id) {
                // Taps before any data has arrived, or on a position with no item, are ignored, as
                // are taps made while no listener is set.
                if (mAdapter != null && mAdapter.getItem(section, position) != null
                        && mListener != null) {
                    WikiArticleDigestRes articleInfo = mAdapter.getItem(section, position);
                    mListener.onItemClick(articleInfo.getKnlId(), articleInfo.getBoardType(),articleInfo.getTitle());
                }
            }
        });
        setContentView(convertView);
        // Both dimensions match the parent, so the popup covers the whole anchor area.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.WellebexStyleSlidePopupWindow);
        // The popup is given an opaque white background behind the list.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 更新数据
     *
     * @param wikiSearchResult
     */
    public void updateDatas(final List<WikiSearchPageArticleRes> wikiSearchResult) {
        // When Handler_Verify.isListTNull flags the list, nothing changes and the results already
        // shown stay on screen.
        if (wikiSearchPhLvResult != null && !Handler_Verify.isListTNull(wikiSearchResult)) {
            if (mAdapter == null) {
                mAdapter = new WikiSearchResultAdapter(context);
                // The listener is copied in only here, so a later setListener does not reach an
                // adapter that already exists.
                mAdapter.setListener(mListener);
            }
            // Attaches the adapter the first time only, and later calls just refresh its data.
            if (wikiSearchPhLvResult.getAdapter() == null) {
                wikiSearchPhLvResult.setAdapter(mAdapter);
            }
            mAdapter.updateDatas(wikiSearchResult);
        }
    }

    /**
     * 设置点击监听
     *
     * @param listener
     */
    public void setListener(WikiSearchResultAdapter.OnWikiSearchResultClickListener listener) {
        mListener = listener;
    }
}
