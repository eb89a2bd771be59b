package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.hos.HosMyDocNumRes;

/**
 * 医院、科室与医生请求
 */
public class HosRequestManager extends BaseRequestManager {

    /**
     * 登录用户关注的医生数量
     */
    public static void getFollowDocNumRes(Context context, IHttpRequestListener<HosMyDocNumRes> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "hos/doc/follow/num", null, HosMyDocNumRes.class, listener);
    }
}
