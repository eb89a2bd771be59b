/*
 * Receives an unparsed reply; CloudUtil calls one of the two methods on the main thread.
 */
package com.wellebex.net.listener;

import com.wellebex.net.param.ResponseEntity;

/**
 * 原始应答回调(主线程)
 */
public interface IHttpResponseListener {
    void onResSuccess(ResponseEntity res);

    void onResFail(ResponseEntity res);
}
