/*
 * Callback for a request whose reply is parsed: onSuccess receives the object, the list and the
 * raw reply text, and onFail receives a code and a message.
 */
package com.wellebex.net.listener;

import java.util.List;

/**
 * 请求结果回调(主线程): 对象结果或列表结果, 以及应答原文
 */
public interface IHttpRequestListener<T> {
    void onSuccess(T data, List<T> dataList, String json);

    void onFail(String exceptionCode, String errMsg);
}
