/*
 * Immutable bus event with a trade number and paid flag; PayFragment acts only on events whose
 * trade number equals its own order's.
 */
package com.wellebex.pay.event;

/**
 * 在线支付页关闭时的订单结果: 交易号及是否已支付
 */
public class PayResultEvent {
    private final String orderTrade;
    private final boolean success;

    public PayResultEvent(String orderTrade, boolean success) {
        this.orderTrade = orderTrade;
        this.success = success;
    }

    public String getOrderTrade() {
        return orderTrade;
    }

    public boolean isSuccess() {
        return success;
    }
}
