/*
 * Holds a push setting's id and its numeric on/off value; both are boxed, so either can be null
 * when unset.
 */
package com.wellebex.netbus.v1.response.user;

/**
 * 推送设置: 设置id, 0 开启 1 关闭
 */
public class UserPushSetRes {
    private Long setId;
    private Integer pushSet;

    public Long getSetId() {
        return setId;
    }

    public void setSetId(Long setId) {
        this.setId = setId;
    }

    public Integer getPushSet() {
        return pushSet;
    }

    public void setPushSet(Integer pushSet) {
        this.pushSet = pushSet;
    }
}
