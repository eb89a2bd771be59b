/*
 * Holds the routing action for the report type screen, built once at enum load from the package
 * name, "report", "v1" and the activity name joined by dots; Ioc must supply the application
 * first.
 */
package com.wellebex.bridge.contants;

import com.wellebex.core.app.Ioc;

/**
 * 综合平台报到路由协议
 */
public enum ReportActionContants {
    /**
     * 报到类型列表
     */
    ACTION_REPORT_PATIENT_V1(1, "ReportTypeActivity");
    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "report";
    /**
     * action路径
     */
    private String actionName;

    /**
     * 初始化action
     *
     * @param version      action版本
     * @param activityName actionactivity名称
     */
    private ReportActionContants(int version, String activityName) {
        // 包名
        actionName = new StringBuffer(com.wellebex.core.app.Ioc.getIoc().getApplication().getPackageName()).append(".")
                // 模块名
                .append(MODULE_NAME).append(".")
                // 版本
                .append("v").append(version).append(".")
                // activity名
                .append(activityName).toString();
    }

    /**
     * 生成的action路径
     */
    public String val() {
        // With package name p this returns "p.report.v1.ReportTypeActivity".
        return actionName;
    }
}
