/*
 * Mutable result details handed to the pay host: PayFragment leaves msg null on success and fills
 * in the tapped button's label as channel.
 */
package com.wellebex.pay.entity;

/**
 * 支付结果的说明(失败原因; 为空时不必提示)与所用的支付方式
 */
public class PayResultData {
    private String msg;
    private String payChannelName;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }
}
