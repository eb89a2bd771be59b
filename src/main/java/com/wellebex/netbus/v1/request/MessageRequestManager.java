/*
 * Asks the push server, not the REST server, for notification messages newer than a given id. It
 * posts that id and lets NotificationMsgRes carry the reply to the listener.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.message.NotificationMsgRes;

/**
 * 消息请求(推送服务器)
 */
public class MessageRequestManager extends BaseRequestManager {

    /**
     * 登录用户比lastMsgId新的通知消息, 按消息id升序
     */
    public static void getNewNotificationMsgRes(Context context, long lastMsgId, IHttpRequestListener<NotificationMsgRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        // Because the reply is ordered by ascending id, the last message of one reply holds the id
        // to pass on the next call.
        param.put("lastMsgId", lastMsgId);
        post(WellebexServerManager.getWellebexPushServer() + "msg/notification/new", param, NotificationMsgRes.class, listener);
    }
}
