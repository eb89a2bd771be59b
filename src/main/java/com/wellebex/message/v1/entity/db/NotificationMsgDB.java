/*
 * Stored notification: adds an owning user id to the inherited message fields and overrides
 * nothing.
 */
package com.wellebex.message.v1.entity.db;

import com.wellebex.netbus.v1.response.message.NotificationMsgRes;

/**
 * 本地保存的通知消息: 推送服务器的消息(内容为JSON文本、时间、联系人, 0为系统消息)及所属用户
 */
public class NotificationMsgDB extends NotificationMsgRes {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
