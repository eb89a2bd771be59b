/*
 * One page of followed doctors together with the total count across all pages.
 */
package com.wellebex.netbus.v1.response.hos;

import java.util.List;

/**
 * 关注的医生一页
 */
public class HosMyDocListPageRes {
    private List<HosMyDocListRes> list;
    /**
     * Count of all followed doctors, not just the size of this page.
     */
    private int total;

    public List<HosMyDocListRes> getList() {
        return list;
    }

    public void setList(List<HosMyDocListRes> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
