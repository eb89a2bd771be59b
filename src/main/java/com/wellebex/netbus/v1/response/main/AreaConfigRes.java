/*
 * Reply for the province/city/district configuration.
 */
package com.wellebex.netbus.v1.response.main;

/**
 * 省市区配置: 需要更新时为新文件的地址, 否则为空
 */
public class AreaConfigRes {
    /**
     * Null or empty when no update is needed.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
