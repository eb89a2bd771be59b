/*
 * Groups search hits by board: metaId and name identify the board, total is its hit count, and the
 * list holds the articles sent with it. total is stored apart from the list's size, so the two
 * need not match, and an unset list stays null.
 */
package com.wellebex.netbus.v1.response.wiki;

import java.util.List;

/**
 * 一个板块的搜索结果: 板块id(metaId)、名称、命中总数及前几篇文章
 */
public class WikiSearchPageArticleRes {
    private long metaId;
    private String name;
    private int total;
    private List<WikiArticleDigestRes> knowleggeVoList;

    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WikiArticleDigestRes> getKnowleggeVoList() {
        return knowleggeVoList;
    }

    public void setKnowleggeVoList(List<WikiArticleDigestRes> knowleggeVoList) {
        this.knowleggeVoList = knowleggeVoList;
    }
}
