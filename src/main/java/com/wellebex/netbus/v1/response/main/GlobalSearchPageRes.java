/*
 * One page of search hits of a single kind, with the total for that kind.
 */
package com.wellebex.netbus.v1.response.main;

import java.util.List;

/**
 * 搜索结果一类的一页
 */
public class GlobalSearchPageRes<T> {
    /**
     * The element type comes from the enclosing field's declared type when the reply is parsed.
     */
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
