/*
 * One notification message from the push server: id, contact, message text and date.
 */
package com.wellebex.netbus.v1.response.message;

/**
 * 推送服务器的一条通知消息(msg为JSON文本)
 */
public class NotificationMsgRes {
    private long msgId;
    /**
     * An int, unlike the long msgId.
     */
    private int contactId;
    private String contactName;
    /**
     * JSON text that has to be parsed again to read its fields.
     */
    private String msg;
    /**
     * Kept as the text the server sent.
     */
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
