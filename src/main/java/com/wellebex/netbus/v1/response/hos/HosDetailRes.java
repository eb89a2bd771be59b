/*
 * Registration count, follower count and whether the logged-in user follows.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 医生或门诊的挂号量, 医生的关注人数与登录用户是否已关注
 */
public class HosDetailRes {
    private int regCount;
    private int focusNum;
    /**
     * Stays false when the reply omits the key, which reads the same as not followed.
     */
    private boolean focused;

    public int getRegCount() {
        return regCount;
    }

    public void setRegCount(int regCount) {
        this.regCount = regCount;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
