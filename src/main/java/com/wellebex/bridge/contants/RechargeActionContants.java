/*
 * Action strings for the recharge list and recharge pay screens, both at version 1.
 */
package com.wellebex.bridge.contants;

/**
 * 就诊卡充值路由协议
 */
public enum RechargeActionContants {
    ACTION_RECHARGE_LIST_V1(1, "RechargeListActivity"),
    ACTION_RECHARGE_PAY_V1(1, "RechargePayActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "recharge";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, ACTION_RECHARGE_PAY_V1 gives p.recharge.v1.RechargePayActivity; the string
     * is built once, at class load.
     */
    private RechargeActionContants(int version, String activityName) {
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
