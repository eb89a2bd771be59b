/*
 * One page of the doctor list: the items plus the total count across all pages.
 */
package com.wellebex.netbus.v1.response.hos;

import java.util.List;

/**
 * 医生列表一页
 */
public class HosDoctorListPageRes {
    private List<HosDoctorListPageDocRes> list;
    /**
     * Compared with the number of items loaded so far to tell whether more pages remain.
     */
    private int total;

    public List<HosDoctorListPageDocRes> getList() {
        return list;
    }

    public void setList(List<HosDoctorListPageDocRes> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
