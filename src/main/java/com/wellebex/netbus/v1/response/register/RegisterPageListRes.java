/*
 * Pairs one page of registration records with total, an int kept apart from the list's size; when
 * unset, total is 0 and list is null.
 */
package com.wellebex.netbus.v1.response.register;

import java.util.List;

/**
 * 我的挂号一页
 */
public class RegisterPageListRes {
    private List<RegisterListRes> list;
    private int total;

    public List<RegisterListRes> getList() {
        return list;
    }

    public void setList(List<RegisterListRes> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
