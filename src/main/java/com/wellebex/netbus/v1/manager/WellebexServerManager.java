/*
 * Resolves each server address and hospital id through getServer. Every getter passes a debug
 * setting key and a string resource. The debug value is used only when the debug server switch is
 * on and a value is stored for that key; otherwise the resource string is returned.
 */
package com.wellebex.netbus.v1.manager;

import android.content.Context;

import com.wellebex.R;
import com.wellebex.core.app.Ioc;
import com.wellebex.menu.v1.config.DebugConfig;

/**
 * 服务器地址管理: 调试开关打开且已保存时用调试设置, 否则用发布的配置
 */
public class WellebexServerManager {

    public static String getWellebexRestServer() {
        return getServer("wellebexServerRest", R.string.wellebex_server_rest);
    }

    public static String getWellebexUdbServer() {
        return getServer("wellebexServerUdb", R.string.wellebex_server_udb);
    }

    public static String getWellebexUdbAuthServer() {
        return getServer("wellebexServerAuthUdb", R.string.wellebex_server_udb_auth);
    }

    public static String getWellebexPushServer() {
        return getServer("wellebexServerPush", R.string.wellebex_server_push);
    }

    public static String getWellebexPayServer() {
        return getServer("wellebexServerPay", R.string.wellebex_server_pay);
    }

    public static String getWellebexHosId() {
        return getServer("wellebexServerHosId", R.string.wellebex_server_hos_id);
    }

    /** 医院编码(支付服务器用) */
    public static String getWellebexHosDigital() {
        return getServer("wellebexServerHosDigital", R.string.wellebex_server_hos_digital);
    }

    /**
     * 调试配置优先, 未配置时为发布的配置
     */
    public static String getServer(String debugKey, int defaultResId) {
        // Uses the application context, so callers need no context of their own.
        Context context = Ioc.getIoc().getApplication();
        // With the switch off the result is the resource string. With it on and a value "v" stored
        // for "wellebexServerRest", getWellebexRestServer returns "v".
        String debugValue = DebugConfig.isDebugServer(context) ? DebugConfig.getServerConfig(context, debugKey) : null;
        return debugValue != null ? debugValue : context.getString(defaultResId);
    }
}
