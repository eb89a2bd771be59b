/*
 * Pay server's trade status for an order, boxed so an absent value stays null and is read as
 * unpaid.
 */
package com.wellebex.pay.response;

/**
 * 订单支付状态: 0未支付, 1已支付, 2已支付并到账
 */
public class PayOrderStatusRes {
    private Integer tradeStatus;

    public Integer getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(Integer tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
