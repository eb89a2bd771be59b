/*
 * Builds pay-server requests: each body starts from order(), holding the hospital code and order
 * id, and is posted to the pay server base plus a path, with the reply parsed into the given
 * response class. Card payment adds the patient and card ids.
 */
package com.wellebex.pay.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.pay.response.PayOrderRes;
import com.wellebex.pay.response.PayOrderStatusRes;

/**
 * 支付服务器请求(带医院编码): 订单状态、在线支付页、就诊卡支付
 */
public class PayRequestManager extends BaseRequestManager {

    public static void getOrderPayStatusRes(Context context, String hosDigital, Long orderId,
                                            IHttpRequestListener<PayOrderStatusRes> listener) {
        // Posts to order/status; the reply's tradeStatus uses the same codes PayFragment checks
        // after card payment.
        post(url("order/status"), order(hosDigital, orderId), PayOrderStatusRes.class, listener);
    }

    /** 订单的在线支付页(HTML) */
    public static void getPayPageRes(Context context, String hosDigital, long orderId, IHttpRequestListener<PayOrderRes> listener) {
        // The reply's payHtml carries the page that PayFragment hands to its web screen.
        post(url("page"), order(hosDigital, orderId), PayOrderRes.class, listener);
    }

    /** 用就诊人的就诊卡支付订单, 应答支付后的订单状态 */
    public static void payByMedCardRes(Context context, String hosDigital, long orderId, long patId, long pcId,
                                       IHttpRequestListener<PayOrderStatusRes> listener) {
        // Adds patient and card ids to the common order body before posting to medcard.
        BaseJSONObject param = order(hosDigital, orderId);
        param.put("patId", patId);
        param.put("pcId", pcId);
        post(url("medcard"), param, PayOrderStatusRes.class, listener);
    }

    /**
     * Shared body of every request: hosDigital and orderId.
     */
    private static BaseJSONObject order(String hosDigital, Long orderId) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("hosDigital", hosDigital);
        param.put("orderId", orderId);
        return param;
    }

    /**
     * Plain concatenation with no separator added: a base ending in "/" plus "page" gives
     * base/page.
     */
    private static String url(String path) {
        return WellebexServerManager.getWellebexPayServer() + path;
    }
}
