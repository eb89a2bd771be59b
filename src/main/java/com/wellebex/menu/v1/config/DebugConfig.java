/*
 * Stores debug settings in one private SharedPreferences file: a debug-server flag defaulting to
 * false, and string values under caller-chosen keys, null when never saved.
 */
package com.wellebex.menu.v1.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 调试服务器配置
 */
public class DebugConfig {
    private static final String XML_NAME = "wellebexDebug";
    private static final String DEBUG_SERVER = "isDebugServer";

    private static SharedPreferences getXml(Context context) {
        return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDebugServer(Context context) {
        return getXml(context).getBoolean(DEBUG_SERVER, false);
    }

    public static void saveDebugServer(Context context, boolean isDebugServer) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getXml(context).edit().putBoolean(DEBUG_SERVER, isDebugServer).apply();
    }

    public static String getServerConfig(Context context, String key) {
        return getXml(context).getString(key, null);
    }

    public static void saveServerConfig(Context context, String key, String value) {
        getXml(context).edit().putString(key, value).apply();
    }
}
