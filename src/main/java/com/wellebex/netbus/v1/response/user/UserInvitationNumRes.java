/*
 * Holds one boxed count, which stays null rather than 0 when unset.
 */
package com.wellebex.netbus.v1.response.user;

/**
 * 已邀请的人数
 */
public class UserInvitationNumRes {
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
