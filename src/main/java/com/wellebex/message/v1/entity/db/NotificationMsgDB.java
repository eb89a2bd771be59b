package com.wellebex.message.v1.entity.db;

/**
 * 本地保存的通知消息: 消息内容(JSON文本)、时间、联系人(0为系统消息)、所属用户
 */
public class NotificationMsgDB {
    private long msgId;
    private int contactId;
    private String contactName;
    private String userId;
    private String msg;
    private String date;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
