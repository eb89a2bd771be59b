/*
 * Reply holding the number of doctors the user follows.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 关注的医生数量
 */
public class HosMyDocNumRes {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
