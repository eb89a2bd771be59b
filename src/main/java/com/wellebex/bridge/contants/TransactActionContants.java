/*
 * Action strings for the card transact main and success screens. The constants start with
 * PATIENT_CARD, but the module segment is transact.
 */
package com.wellebex.bridge.contants;

/**
 * 就诊卡办理路由协议
 */
public enum TransactActionContants {
    ACTION_PATIENT_CARD_TRANSACT_MAIN_V1(1, "PatientCardTransactMainActivity"),
    ACTION_PATIENT_CARD_TRANSACT_SUC_V1(1, "PatientCardTransactSucActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "transact";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, ACTION_PATIENT_CARD_TRANSACT_SUC_V1 gives
     * p.transact.v1.PatientCardTransactSucActivity, computed when the enum class loads.
     */
    private TransactActionContants(int version, String activityName) {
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
