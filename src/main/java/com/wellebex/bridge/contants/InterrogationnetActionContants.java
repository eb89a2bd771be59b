/*
 * Maps each internet-clinic screen to a routing action string: the doctor list, order list, image
 * viewer, disease description, payment confirmation, doctor calling, chat and image zoom, 8 in
 * all. Each string is built once in the constructor, which runs for every constant when the enum
 * is first loaded. It joins the application package name, the module segment "interrogationnet",
 * "v" plus the version and the activity name, all separated by dots. Because that load reads the
 * application through Ioc, Ioc must already supply it before any constant is touched.
 */
package com.wellebex.bridge.contants;

import com.wellebex.core.app.Ioc;

/**
 * 互联网门诊路由协议
 */
public enum InterrogationnetActionContants {
    /**
     * 互联网门诊-科室和医生列表
     */
    ACTION_INTERROGATIONNET_DOC_LIST_V1(1, "InterrogationnetDocListActivity"),
    /**
     * 互联网门诊-订单列表
     */
    ACTION_INTERROGATIONNET_CONS_ORDER_LIST_V1(1, "InterrogationnetOrderListActivity"),
    /**
     * 互联网门诊-查看图片
     */
    ACTION_INTERROGATIONNET_SHOW_IMAGE_V1(1, "InterrogationnetShowImageActivity"),
    /**
     * 互联网门诊-病情描述
     */
    ACTION_INTERROGATIONNET_DIS_DESC_V1(1, "InterrogationnetDiseaseDescActivity"),
    /**
     * 互联网门诊-订单支付
     */
    ACTION_INTERROGATIONNET_PAY_V1(1, "InterrogationnetPayConfirmActivity"),
    /**
     * 互联网门诊-医生呼叫
     */
    ACTION_INTERROGATIONNET_DOC_CALLING_V1(1, "InterrogationnetDocCallingActivity"),
    /**
     * 互联网门诊-im会话
     */
    ACTION_INTERROGATIONNET_DOC_CHAT_V1(1, "InterrogationnetDocChatActivity"),

    /**
     * 图片缩放页面路由
     */
    ACTION_INTERROGATIONNET_IMAGEZOOM_V1(1, "InterrogationnetChatImageZoomActivity");


    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "interrogationnet";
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
    private InterrogationnetActionContants(int version, String activityName) {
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
        // Returns the string built in the constructor; with package name p,
        // ACTION_INTERROGATIONNET_DOC_CHAT_V1.val() gives
        // "p.interrogationnet.v1.InterrogationnetDocChatActivity".
        return actionName;
    }
}
