/*
 * Reply for bookable dates: the server's current time as text and how many days after it can be
 * booked.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 可预约日期: 服务器当前时间, 之后可约的天数
 */
public class HosClinicDateRes {
    private String now;
    /**
     * Primitive, so it stays 0 when the reply omits it.
     */
    private int count;

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
