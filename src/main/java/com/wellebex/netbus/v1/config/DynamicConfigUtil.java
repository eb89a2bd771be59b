package com.wellebex.netbus.v1.config;

/**
 * 动态配置
 */
public class DynamicConfigUtil {

    /**
     * 获取系统配置; 尚未取得配置时为null
     */
    public static String getSysConfig(String module, String type, String key) {
        return null;
    }
}
