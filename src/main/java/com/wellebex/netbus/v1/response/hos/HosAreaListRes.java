/*
 * Holds one hospital area's id and name, and turns a list of areas into a name array for a picker.
 */
package com.wellebex.netbus.v1.response.hos;

import java.util.List;

/**
 * 院区
 */
public class HosAreaListRes {
    private long hosDistId;
    private String distName;

    /** 院区名称, 顺序同列表 **/
    public static String[] parseData(List<HosAreaListRes> list) {
        // The array has the list's size and keeps its order, so a chosen index i maps back to
        // list.get(i).getHosDistId(); an empty list gives an empty array.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getDistName();
        }
        return names;
    }

    public long getHosDistId() {
        return hosDistId;
    }

    public void setHosDistId(long hosDistId) {
        this.hosDistId = hosDistId;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }
}
