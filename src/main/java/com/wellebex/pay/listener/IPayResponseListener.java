/*
 * Host callback receiving each payment outcome with its message and channel.
 */
package com.wellebex.pay.listener;

import com.wellebex.pay.entity.PayResultData;

/**
 * 支付面板的宿主: 收到支付结果
 */
public interface IPayResponseListener {
    void onPayResult(boolean success, PayResultData data);
}
