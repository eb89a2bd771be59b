/*
 * Action strings for three hosintro screens, all at version 1. Each is built as
 * package.hosintro.v1.ActivityName when the enum loads.
 */
package com.wellebex.bridge.contants;

/**
 * 医院介绍路由协议
 */
public enum HosIntroActionContants {
    ACTION_HOSINFO_HOSOFFDOC_V1(1, "HosOffDocActivity"),
    ACTION_HOSINFO_HOSDOCDETAIL_V1(1, "HosDocDetailActivity"),
    ACTION_HOSINFO_HOSOFFDETAIL_V1(1, "HosOffDetailActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "hosintro";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, ACTION_HOSINFO_HOSDOCDETAIL_V1 yields p.hosintro.v1.HosDocDetailActivity;
     * the HOSINFO part of the constant names never appears in the string.
     */
    private HosIntroActionContants(int version, String activityName) {
        // 包名.模块名.v版本.activity名
        actionName = new StringBuffer(com.wellebex.core.app.Ioc.getIoc().getApplication().getPackageName()).append(".")
                .append(MODULE_NAME).append(".")
                .append("v").append(version).append(".")
                .append(activityName).toString();
    }

    /**
     * 生成的action路径
     */
    public String val() {
        return actionName;
    }
}
