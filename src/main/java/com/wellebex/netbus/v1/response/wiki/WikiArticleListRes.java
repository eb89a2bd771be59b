/*
 * Pairs one page of article digests with total, an int kept apart from the list's size; when
 * unset, total is 0 and the list is null.
 */
package com.wellebex.netbus.v1.response.wiki;

import java.util.List;

/**
 * 模块文章列表的一页及总条数
 */
public class WikiArticleListRes {
    private List<WikiArticleDigestRes> knowleggeVoList;
    private int total;

    public List<WikiArticleDigestRes> getKnowleggeVoList() {
        return knowleggeVoList;
    }

    public void setKnowleggeVoList(List<WikiArticleDigestRes> knowleggeVoList) {
        this.knowleggeVoList = knowleggeVoList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
