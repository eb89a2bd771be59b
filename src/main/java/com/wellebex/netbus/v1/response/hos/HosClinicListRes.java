/*
 * Holds one clinic's department id and name, and turns a clinic list into a name array in list
 * order.
 */
package com.wellebex.netbus.v1.response.hos;

import java.util.List;

/**
 * 门诊
 */
public class HosClinicListRes {
    private Long deptId;
    private String name;

    public HosClinicListRes() {
    }

    /**
     * Builds an entry directly, without going through a reply.
     */
    public HosClinicListRes(Long deptId, String name) {
        this.deptId = deptId;
        this.name = name;
    }

    /** 门诊名称, 顺序同列表 **/
    public static String[] parseData(List<HosClinicListRes> list) {
        // Index i of the result is the name of list.get(i), so a selected index maps back to its
        // deptId; a null name stays null.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
