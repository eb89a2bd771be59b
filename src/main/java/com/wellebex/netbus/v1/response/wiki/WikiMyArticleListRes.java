/*
 * Extends the article digest (id, board id, title) with a summary, the board's name and a creation
 * time, so one row can be shown in the favorites list.
 */
package com.wellebex.netbus.v1.response.wiki;

/**
 * 收藏的一篇文章
 */
public class WikiMyArticleListRes extends WikiArticleDigestRes {
    private String summary;
    private String topBoardName;
    /**
     * Kept as the received string, unparsed.
     */
    private String createTime;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** 所属板块名称(来源) **/
    public String getTopBoardName() {
        return topBoardName;
    }

    public void setTopBoardName(String topBoardName) {
        this.topBoardName = topBoardName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
