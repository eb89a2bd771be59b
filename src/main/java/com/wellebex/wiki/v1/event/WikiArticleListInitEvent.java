/*
 * Immutable message with a list position and, optionally, an already fetched first page of article
 * digests plus the total count, so a receiver can show that page without requesting it again.
 */
package com.wellebex.wiki.v1.event;

import com.wellebex.netbus.v1.response.wiki.WikiArticleDigestRes;

import java.util.List;

/**
 * 让某位置(分类)的文章列表开始加载; 带有已取得的第一页时直接显示它
 */
public class WikiArticleListInitEvent {
    private final int position;
    private final List<WikiArticleDigestRes> wikiArticleDigestList;
    private final int total;

    public WikiArticleListInitEvent(int position, List<WikiArticleDigestRes> wikiArticleDigestList, int total) {
        this.position = position;
        this.wikiArticleDigestList = wikiArticleDigestList;
        this.total = total;
    }

    public int getPosition() {
        return position;
    }

    public List<WikiArticleDigestRes> getWikiArticleDigestList() {
        return wikiArticleDigestList;
    }

    public int getTotal() {
        return total;
    }
}
