/*
 * Action string for the queue module's list screen, built once from the package name when the enum
 * loads.
 */
package com.wellebex.bridge.contants;

/**
 * 排队叫号路由协议
 */
public enum QueueActionContants {
    ACTION_QUEUE_LIST_V1(1, "QueueListActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "queue";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, the result is p.queue.v1.QueueListActivity; Ioc must have its application
     * before first use.
     */
    private QueueActionContants(int version, String activityName) {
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
