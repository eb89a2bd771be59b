/*
 * Name and phone number for the manual service line.
 */
package com.wellebex.netbus.v1.response.menu;

/**
 * 人工服务电话
 */
public class CallPhoneMsgRes {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
