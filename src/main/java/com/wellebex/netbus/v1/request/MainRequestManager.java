package com.wellebex.netbus.v1.request;

import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.db.SysConfigDB;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;

/**
 * 首页与系统配置请求
 */
public class MainRequestManager extends BaseRequestManager {

    /**
     * 系统枚举类型
     */
    public enum SysEnumType {
        /** 就诊人关系 **/
        Relation,
        /** 退号原因 **/
        CancelReason
    }

    public static void getSysConfigRes(IHttpRequestListener<SysConfigDB> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "config/list", null, SysConfigDB.class, listener);
    }

    public static void getSysEnumRes(IHttpRequestListener<SysEnumDB> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "enum/list", null, SysEnumDB.class, listener);
    }
}
