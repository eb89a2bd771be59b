/*
 * Stored row for one enum entry. DynamicConfigUtil.getSysEnumConfig returns every row whose
 * enumType equals the name of a MainRequestManager.SysEnumType constant.
 */
package com.wellebex.netbus.v1.config.db;

/**
 * 系统枚举项: 枚举类型、键、值
 */
public class SysEnumDB {
    private String enumType;
    private String key;
    private String value;

    public String getEnumType() {
        return enumType;
    }

    public void setEnumType(String enumType) {
        this.enumType = enumType;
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
