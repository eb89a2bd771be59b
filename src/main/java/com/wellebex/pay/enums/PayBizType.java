/*
 * Business types with numeric codes; PayFragment hides card payment for Recharge orders.
 */
package com.wellebex.pay.enums;

/**
 * 支付业务类型: 挂号费、就诊卡充值
 */
public enum PayBizType {
    Register(1), Recharge(2);

    private final int code;

    PayBizType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
