/*
 * One doctor in a paged doctor list: the shared doctor fields plus name and registration count.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 医生列表中的医生
 */
public class HosDoctorListPageDocRes extends HosDocBaseRes {
    private String name;
    /**
     * Stays 0 when the reply omits it.
     */
    private int regCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRegCount() {
        return regCount;
    }

    public void setRegCount(int regCount) {
        this.regCount = regCount;
    }
}
