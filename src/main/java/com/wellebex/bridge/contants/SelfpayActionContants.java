/*
 * Action string for the selfpay module's history detail screen.
 */
package com.wellebex.bridge.contants;

/**
 * 自助缴费路由协议
 */
public enum SelfpayActionContants {
    /**
     * The constant is spelled SELPAY and HISTROY, but the string uses the module name selfpay and
     * the activity name SelfpayHistoryDetailActivity.
     */
    ACTION_SELPAY_HISTROY_DETAIL_V1(1, "SelfpayHistoryDetailActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "selfpay";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, val() is p.selfpay.v1.SelfpayHistoryDetailActivity, built once as the enum
     * initializes.
     */
    private SelfpayActionContants(int version, String activityName) {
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
