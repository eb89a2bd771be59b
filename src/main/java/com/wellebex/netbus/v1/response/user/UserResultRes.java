/*
 * Wraps one yes/no answer in a primitive boolean that defaults to false.
 */
package com.wellebex.netbus.v1.response.user;

/**
 * 是否的结果(手机号是否已注册, 是否有就诊人)
 */
public class UserResultRes {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
