/*
 * Reads and writes single values in one private SharedPreferences file named by XML_NAME. The file
 * is looked up through the Ioc application context on every call. Missing keys read as null, false
 * or 0. Writes use apply, so they are saved in the background and the call does not wait.
 */
package com.wellebex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.core.app.Ioc;

/**
 * 本地配置存储
 */
public class SharedPreferencesUtil {
    private static final String XML_NAME = "wellebexConfig";

    private static SharedPreferences getXml() {
        return Ioc.getIoc().getApplication().getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The null default lets callers tell an absent key from a stored empty string.
     */
    public static String getXmlStringData(String key) {
        return getXml().getString(key, null);
    }

    public static boolean getXmlBooleanData(String key) {
        return getXml().getBoolean(key, false);
    }

    public static long getXmlLongData(String key) {
        return getXml().getLong(key, 0);
    }

    public static void setData(String key, long value) {
        getXml().edit().putLong(key, value).apply();
    }

    public static void setData(String key, String value) {
        getXml().edit().putString(key, value).apply();
    }

    public static void setData(String key, boolean value) {
        getXml().edit().putBoolean(key, value).apply();
    }

    public static void clearXmlDataByKey(String key) {
        getXml().edit().remove(key).apply();
    }
}
