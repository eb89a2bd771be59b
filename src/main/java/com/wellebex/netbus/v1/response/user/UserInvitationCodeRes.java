/*
 * Holds a single string, the user's invitation code, through a plain getter and setter.
 */
package com.wellebex.netbus.v1.response.user;

/**
 * 用户的邀请码
 */
public class UserInvitationCodeRes {
    private String invitedCode;

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }
}
