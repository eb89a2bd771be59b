/*
 * One queue ticket: displayed number, patient, time, status text and sequence number.
 */
package com.wellebex.netbus.v1.response.queue;

/**
 * 排队中的一个号: 显示号、就诊人、时间、状态(候诊/就诊中; 提醒记录为提醒方式)、序号
 */
public class QueRecordVo {
    /**
     * The number shown to users, kept separately from num.
     */
    private String showNum;
    private String patName;
    private String time;
    /**
     * Waiting or in consultation; in a reminder record it holds the reminder method instead.
     */
    private String queueStatusDesc;
    private String num;

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    /**
     * Patient name, time and num are set from the reply.
     */
    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQueueStatusDesc() {
        return queueStatusDesc;
    }

    public void setQueueStatusDesc(String queueStatusDesc) {
        this.queueStatusDesc = queueStatusDesc;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
