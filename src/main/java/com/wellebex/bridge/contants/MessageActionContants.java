/*
 * Holds the routing action for the message list screen, built once when the enum loads as package
 * name, "message", "v1" and the activity name joined by dots; Ioc must supply the application by
 * then.
 */
package com.wellebex.bridge.contants;

import com.wellebex.core.app.Ioc;

/**
 * 综合平台消息路由协议
 */
public enum MessageActionContants {
    /**
     * 消息列表
     */
    ACTION_MESSAGE_LIST_V1(1, "MessageListActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "message";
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
    private MessageActionContants(int version, String activityName) {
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
        // With package name p this returns "p.message.v1.MessageListActivity".
        return actionName;
    }
}
