/*
 * Maps each step of the registration flow to a routing action string, 14 constants in all. The
 * steps run from the notice, district choice, department list and search, through expert and
 * department details, confirmation and cancellation, to the success and payment outcomes, the QR
 * code and the registration detail. Each string is built once, when the enum is first loaded, from
 * the application package name, the segment "register", "v" plus the version and the activity
 * name. That load reads the application from Ioc, so Ioc must already hold it.
 */
package com.wellebex.bridge.contants;

import com.wellebex.core.app.Ioc;

/**
 * 挂号路由协议
 */
public enum RegisterActionContants {

    /**
     * 挂号模块-挂号须知
     */
    ACTION_REGISTER_NOTICE_V1(1, "RegNoticeActivity"),

    /**
     * 挂号模块- 选择院区
     */
    ACTION_REGISTER_DISTRICT_V1(1, "RegDistrictListActivity"),

    /**
     * 挂号模块- 科室列表
     */
    ACTION_REGISTER_DEPARTMENTLIST_V1(1, "RegOffListActivity"),

    /**
     * 挂号模块-挂号科室搜索
     */
    ACTION_REGISTER_DEPARTMENTSCH_V1(1, "RegOffSchActivity"),

    /**
     * 挂号模块-挂号专家详情
     */
    ACTION_REGISTER_EXPERTDETAIL_V1(1, "RegExpDetActivity"),

    /**
     * 挂号模块-挂号科室详情
     */
    ACTION_REGISTER_DEPTDETAIL_V1(1, "RegDeptDetActivity"),

    /**
     * 挂号模块-挂号确认界面
     */
    ACTION_REGISTER_REGCONFIRM_V1(1, "RegConfirmActivity"),

    /**
     * 挂号模块-挂号取消必填理由界面
     */
    ACTION_REGISTER_REGCANCEL_V1(1, "RegCancelActivity"),

    /**
     * 挂号模块-挂号成功不需要自费缴费
     */
    ACTION_REGISTER_REGSUCCESSCANTPAY_V1(1, "RegSuccessCantPayActivity"),

    /**
     * 挂号模块-挂号成功
     */
    ACTION_REGISTER_REGSUCCESS_V1(1, "RegSuccessActivity"),

    /**
     * 挂号模块-挂号成功需要自费缴费
     */
    ACTION_REGISTER_REGSUCCESSPAY_V1(1, "RegSuccessPayActivity"),

    /**
     * 挂号模块-支付成功
     */
    ACTION_REGISTER_PAYSUCCESS_V1(1, "PaySuccessActivity"),

    /**
     * 挂号模块-挂号成功二维码
     */
    ACTION_REGISTER_REGQRCODE_V1(1, "RegQrCodeActivity"),

    /**
     * 挂号模块-挂号详情
     */
    ACTION_REGISTER_REGDETAIL_V1(1, "RegDetailActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "register";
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
    private RegisterActionContants(int version, String activityName) {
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
        // For package name p, ACTION_REGISTER_REGQRCODE_V1.val() yields
        // "p.register.v1.RegQrCodeActivity"; the value is fixed after construction and the same
        // for every call.
        return actionName;
    }

}
