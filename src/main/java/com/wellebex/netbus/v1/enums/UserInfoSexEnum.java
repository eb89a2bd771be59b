/*
 * Each constant's code comes from val(), fixed by its constructor argument rather than its
 * position in the enum.
 */
package com.wellebex.netbus.v1.enums;

/**
 * 性别及其编码(与服务器及身份证号第17位的奇偶一致: 女0, 男1)
 */
public enum UserInfoSexEnum {
    FEMALE(0),
    MALE(1);

    private final int val;

    UserInfoSexEnum(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
