/*
 * Sends the card-recharge requests. Both calls post to the REST server through the private url
 * helper, and both start from the card helper's patId/pcId body. The order call adds the amount to
 * that body, and the reply comes back as PayOrderRes for the payment flow.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.recharge.RechargeBalanceRes;
import com.wellebex.pay.response.PayOrderRes;

/**
 * 就诊卡充值请求: 卡余额, 生成充值订单
 */
public class RechargeRequestManager extends BaseRequestManager {

    public static void getRecBalanceRes(Context context, long patId, long pcId, IHttpRequestListener<RechargeBalanceRes> listener) {
        // Balance needs only the card identity, so the body is exactly what card builds.
        post(url("recharge/balance"), card(patId, pcId), RechargeBalanceRes.class, listener);
    }

    /** 充值订单(待支付), 金额单位元 */
    public static void createRecOrderRes(Context context, long patId, long pcId, double amount, IHttpRequestListener<PayOrderRes> listener) {
        BaseJSONObject param = card(patId, pcId);
        // The amount is a double in yuan, put as is. For example 50.0 means fifty yuan.
        param.put("amount", amount);
        post(url("recharge/order"), param, PayOrderRes.class, listener);
    }

    /**
     * Every recharge call names a card by patient id plus pcId; both are primitives, so neither is
     * ever null.
     */
    private static BaseJSONObject card(long patId, long pcId) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("patId", patId);
        param.put("pcId", pcId);
        return param;
    }

    /**
     * Joins the REST base and the path with no separator, so paths here must not start with a
     * slash.
     */
    private static String url(String path) {
        return WellebexServerManager.getWellebexRestServer() + path;
    }
}
