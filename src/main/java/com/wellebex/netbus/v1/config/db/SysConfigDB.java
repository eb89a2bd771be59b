/*
 * Stored row for one configuration value. DynamicConfigUtil.getSysConfig finds it by the triple of
 * module, type and key, so that triple is its lookup key. When several rows match, the first one
 * stored wins.
 */
package com.wellebex.netbus.v1.config.db;

/**
 * 系统配置项: 模块、类型、键、值
 */
public class SysConfigDB {
    private String module;
    private String type;
    private String key;
    private String value;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
