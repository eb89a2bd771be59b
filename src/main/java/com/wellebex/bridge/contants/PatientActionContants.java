/*
 * Action strings for nine patient screens, all at version 1. Each constant stores
 * package.patient.v1.ActivityName, built once when the enum loads and returned unchanged by val.
 */
package com.wellebex.bridge.contants;

/**
 * 就诊人路由协议
 */
public enum PatientActionContants {
    ACTION_PATIENT_LIST_V1(1, "PatientListActivity"),
    /**
     * The constant says LIST_FOR_SELECT while its activity is PatientSelectListActivity; only the
     * activity name reaches the string.
     */
    ACTION_PATIENT_LIST_FOR_SELECT_V1(1, "PatientSelectListActivity"),
    ACTION_PATIENT_CARD_ADD_V1(1, "PatientCardAddActivity"),
    ACTION_PATIENT_CARD_AUTHENTICATE_V1(1, "PatientCardAuthenticateActivity"),
    ACTION_PATIENT_CARD_DETAIL_V1(1, "PatientCardDetailActivity"),
    ACTION_PATIENT_CARD_HELP_V1(1, "PatientCardHelpActivity"),
    ACTION_PATIENT_ID_MODIFY_V1(1, "PatientIdModifyActivity"),
    ACTION_PATIENT_PHONE_MODIFY_V1(1, "PatientPhoneModifyActivity"),
    ACTION_PATIENT_RELATION_LIST_V1(1, "PatientRelationListActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "patient";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, ACTION_PATIENT_CARD_ADD_V1 gives p.patient.v1.PatientCardAddActivity.
     */
    private PatientActionContants(int version, String activityName) {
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
