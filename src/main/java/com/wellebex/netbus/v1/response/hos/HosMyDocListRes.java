/*
 * One followed doctor: the shared doctor fields plus name and a count.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 关注的医生
 */
public class HosMyDocListRes extends HosDocBaseRes {
    private String name;
    /**
     * A wrapper type, so a missing value stays null.
     */
    private Integer num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
