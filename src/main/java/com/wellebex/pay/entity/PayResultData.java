package com.wellebex.pay.entity;

/**
 * 支付结果的说明(失败原因; 为空时不必提示)
 */
public class PayResultData {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
