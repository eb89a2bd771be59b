/*
 * Saves the push-notification setting by posting the setting id and the on/off value to the Udb
 * server base.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;

/**
 * 用户设置请求
 */
public class UserSettingRequestManager extends BaseRequestManager {

    /**
     * 保存推送设置: pushSet 0 开启, 1 关闭
     */
    public static void saveUserSettingRes(Context context, Long setId, int pushSet, IHttpRequestListener<Boolean> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("setId", setId);
        // pushSet is a primitive int, so it is always sent: 0 turns push on and 1 turns it off.
        param.put("pushSet", pushSet);
        post(WellebexServerManager.getWellebexUdbServer() + "user/setting/save", param, Boolean.class, listener);
    }
}
