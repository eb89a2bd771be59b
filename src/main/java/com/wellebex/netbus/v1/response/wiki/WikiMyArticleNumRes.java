/*
 * Holds one int count, which reads 0 when never set.
 */
package com.wellebex.netbus.v1.response.wiki;

/**
 * 收藏的文章数量
 */
public class WikiMyArticleNumRes {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
