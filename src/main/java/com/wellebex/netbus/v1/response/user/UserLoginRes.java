/*
 * Carries the login result: the user's id and token, nickname, phone number, avatar and a push
 * flag. Fields are copied through plain accessors with no checks.
 */
package com.wellebex.netbus.v1.response.user;

/**
 * 登录结果: 用户信息与令牌
 */
public class UserLoginRes {
    /**
     * usId is a string, unlike the numeric long ids used in the registration records.
     */
    private String usId;
    private String token;
    private String nickName;
    private String phoneNo;
    private String headPhoto;
    /**
     * Primitive boolean, so it reads false when never set; its getter follows the isX bean naming.
     */
    private boolean usePush;

    public String getUsId() {
        return usId;
    }

    public void setUsId(String usId) {
        this.usId = usId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public boolean isUsePush() {
        return usePush;
    }

    public void setUsePush(boolean usePush) {
        this.usePush = usePush;
    }
}
