/*
 * Same success and failure shape as IHttpRequestListener, but onSuccess also gets the reply code
 * and the server's current time.
 */
package com.wellebex.net.listener;

import java.util.List;

/**
 * 带服务器时间的请求结果回调(主线程): 对象或列表结果、应答原文、应答码与服务器当前时间
 */
public interface IHttpRequestTimeListener<T> {
    void onSuccess(T data, List<T> dataList, String json, String kind, String nowTime);

    void onFail(String kind, String errMsg);
}
