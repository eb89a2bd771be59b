/*
 * Sends requests for the signed-in user's account. Logout posts to the Udb auth server base, and
 * profile update posts to the Udb server base, so the two calls use different bases.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.enums.UserInfoSexEnum;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;

/**
 * 登录用户的请求: 退出登录、修改资料
 */
public class UserRequestManager extends BaseRequestManager {

    /**
     * 退出登录: 服务器作废令牌
     */
    public static void userLogout(Context context, IHttpRequestListener<Boolean> listener) {
        // Logout needs no parameters, so the body is null; the reply is Boolean.
        post(WellebexServerManager.getWellebexUdbAuthServer() + "user/logout", null, Boolean.class, listener);
    }

    /**
     * 修改用户资料, 只提交不为null的项
     */
    public static void updateUserInfoRes(Context context, String nickName, UserInfoSexEnum sex, String birthday,
                                         String email, String address, String headPhoto,
                                         IHttpRequestListener<Boolean> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("nickName", nickName);
        // Sends sex.val() rather than the enum name; a null sex is put as null without
        // dereferencing.
        param.put("sex", sex == null ? null : sex.val());
        param.put("birthday", birthday);
        param.put("email", email);
        param.put("address", address);
        param.put("headPhoto", headPhoto);
        // Each field is put as given, nulls included, before a single post to the Udb server.
        post(WellebexServerManager.getWellebexUdbServer() + "user/info/update", param, Boolean.class, listener);
    }
}
