/*
 * Pulls the logged-in user's new notifications from the server and stores them locally. The last
 * saved message id is read before the request and sent with it. The reply list goes to
 * NotificationManager.saveNotificationMsg, and only then is the optional caller listener told. So
 * a listener that reads local storage in onSuccess already sees the new rows.
 */
package com.wellebex.message.v1.manager;

import android.content.Context;

import com.wellebex.abs.manager.IMManager;
import com.wellebex.core.app.Ioc;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.MessageRequestManager;
import com.wellebex.netbus.v1.response.message.NotificationMsgRes;

import java.util.List;

/**
 * 消息接入: 应用启动时(已登录)与打开消息界面时, 从推送服务器取登录用户的新通知存入本地
 */
public class NotificationIMManager extends IMManager {

    @Override
    public void init(Context context) {
        // With no non-blank stored token the fetch is skipped, so a logged-out start sends no
        // request.
        if (WellebexUserManager.isUserRealLogined()) {
            fetchNewMsg(context, null);
        }
    }

    /**
     * 取新通知并保存, 之后回调listener(可为null)
     */
    public void fetchNewMsg(Context context, final IHttpRequestListener<NotificationMsgRes> listener) {
        // Read before the request, so the reply is saved under the user who asked even if the
        // stored user changes while it runs.
        final String userId = WellebexUserManager.getInstance().getUsId();
        final NotificationManager manager = new NotificationManager();
        MessageRequestManager.getNewNotificationMsgRes(context, manager.getLastMsgId(userId), new IHttpRequestListener<NotificationMsgRes>() {
            @Override
            public void onSuccess(NotificationMsgRes data, List<NotificationMsgRes> dataList, String json) {
                manager.saveNotificationMsg(userId, dataList);
                if (listener != null) {
                    listener.onSuccess(data, dataList, json);
                }
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                // A failure is only logged: nothing is saved, and the caller listener, if any,
                // gets the same code and message.
                Ioc.getIoc().getLogger().e(errMsg);
                if (listener != null) {
                    listener.onFail(exceptionCode, errMsg);
                }
            }
        });
    }
}
