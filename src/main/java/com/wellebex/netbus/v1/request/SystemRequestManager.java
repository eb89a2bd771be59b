/*
 * Sends system requests on the REST server: share information for a hospital or an article, and
 * the list of service phone numbers. The share call sends the enum constant's name as the share
 * type.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.menu.CallPhoneMsgRes;
import com.wellebex.netbus.v1.response.menu.MenuShareRes;

/**
 * 系统请求: 分享信息、人工服务电话
 */
public class SystemRequestManager extends BaseRequestManager {

    /**
     * 分享的内容: 医院或百科文章
     */
    public enum AppShareEnum {
        /**
         * The constant names are sent verbatim as shareType, so renaming one changes the request
         * value.
         */
        Hos, KnowLedge
    }

    /**
     * 分享信息, id为所分享内容的id(分享医院时为null)
     */
    public static void getShareInfoRes(Context context, AppShareEnum shareType, Long id, IHttpRequestListener<MenuShareRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        // shareType.name() throws NullPointerException when shareType is null, before any request.
        param.put("shareType", shareType.name());
        // id is a boxed Long, so the null used for a hospital share is put as null.
        param.put("id", id);
        post(WellebexServerManager.getWellebexRestServer() + "system/share/info", param, MenuShareRes.class, listener);
    }

    /**
     * 人工服务电话列表
     */
    public static void getCallPhoneListRes(Context context, IHttpRequestListener<CallPhoneMsgRes> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "system/callphone/list", null, CallPhoneMsgRes.class, listener);
    }
}
