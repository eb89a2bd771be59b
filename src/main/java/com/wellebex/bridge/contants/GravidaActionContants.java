/*
 * Action string for the gravida examine alert screen, built as
 * package.gravida.v1.GravidaExamineAlertActivity.
 */
package com.wellebex.bridge.contants;

/**
 * 孕妇保健路由协议
 */
public enum GravidaActionContants {
    ACTION_GRAVIDA_EXAMINE_ALERT_V1(1, "GravidaExamineAlertActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "gravida";
    /**
     * action路径
     */
    private String actionName;

    /**
     * Ioc must already hold the application before this enum is first used, because the package
     * name is read here while the class initializes.
     */
    private GravidaActionContants(int version, String activityName) {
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
