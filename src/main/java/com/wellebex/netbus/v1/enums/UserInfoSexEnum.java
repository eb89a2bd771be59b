package com.wellebex.netbus.v1.enums;

/**
 * 性别: 1 男, 0 女
 */
public enum UserInfoSexEnum {
    MALE(1), FEMALE(0);

    private final int value;

    UserInfoSexEnum(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
