/*
 * Order data parsed from the pay server: id, trade number and fee, plus payHtml, which PayFragment
 * passes to the pay web screen.
 */
package com.wellebex.pay.response;

/**
 * 支付订单: 编号、交易号、金额, 请求支付页时另有支付页的HTML
 */
public class PayOrderRes {
    private long orderId;
    private String orderTrade;
    private double fee;
    /**
     * Only filled for page requests; PayFragment sends it as the payUrl extra.
     */
    private String payHtml;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderTrade() {
        return orderTrade;
    }

    public void setOrderTrade(String orderTrade) {
        this.orderTrade = orderTrade;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getPayHtml() {
        return payHtml;
    }

    public void setPayHtml(String payHtml) {
        this.payHtml = payHtml;
    }
}
