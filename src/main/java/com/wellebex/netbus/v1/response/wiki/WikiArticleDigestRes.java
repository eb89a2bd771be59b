/*
 * Holds an article's id, its board id and its title, the smallest row shared by list and search
 * results; the favorites row extends this class with more fields.
 */
package com.wellebex.netbus.v1.response.wiki;

/**
 * 文章摘要(文章列表、搜索结果的一条)
 */
public class WikiArticleDigestRes {
    private long knlId;
    private long boardType;
    private String title;

    public long getKnlId() {
        return knlId;
    }

    public void setKnlId(long knlId) {
        this.knlId = knlId;
    }

    /** 文章所属板块的id **/
    public long getBoardType() {
        return boardType;
    }

    public void setBoardType(long boardType) {
        this.boardType = boardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
