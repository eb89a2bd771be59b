/*
 * One queue for a patient: schedule and sequence ids, department and doctor, three tickets,
 * location, timing text, people ahead and a queued flag.
 */
package com.wellebex.netbus.v1.response.queue;

/**
 * 就诊人的一条排队: 排班与序号、科室医生、当前叫号、就诊人的号、提醒记录(已设提醒时)、前面人数
 */
public class QueueListRes {
    /**
     * Text ids that identify the schedule and sequence.
     */
    private String shId;
    private String seqId;
    /**
     * The ticket being called now.
     */
    private QueRecordVo currentRecord;
    /**
     * The patient's own ticket; comparing it with currentRecord shows how far the queue has moved.
     */
    private QueRecordVo patientRecord;
    /**
     * Present only when a reminder has been set; null otherwise.
     */
    private QueRecordVo notifyRecord;
    private String docName;
    private String deptName;
    private String schType;
    private String location;
    private String intervalTime;
    private String visitDesc;
    /**
     * Number of people ahead; 0 when the reply omits it.
     */
    private int beforeTeamNum;
    /**
     * Exposed through getIsQueued and setIsQueued, so the reply key for it is isQueued.
     */
    private boolean isQueued;

    public String getShId() {
        return shId;
    }

    public void setShId(String shId) {
        this.shId = shId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public QueRecordVo getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(QueRecordVo currentRecord) {
        this.currentRecord = currentRecord;
    }

    public QueRecordVo getPatientRecord() {
        return patientRecord;
    }

    public void setPatientRecord(QueRecordVo patientRecord) {
        this.patientRecord = patientRecord;
    }

    public QueRecordVo getNotifyRecord() {
        return notifyRecord;
    }

    public void setNotifyRecord(QueRecordVo notifyRecord) {
        this.notifyRecord = notifyRecord;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getSchType() {
        return schType;
    }

    public void setSchType(String schType) {
        this.schType = schType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getVisitDesc() {
        return visitDesc;
    }

    public void setVisitDesc(String visitDesc) {
        this.visitDesc = visitDesc;
    }

    public int getBeforeTeamNum() {
        return beforeTeamNum;
    }

    public void setBeforeTeamNum(int beforeTeamNum) {
        this.beforeTeamNum = beforeTeamNum;
    }

    public boolean getIsQueued() {
        return isQueued;
    }

    public void setIsQueued(boolean isQueued) {
        this.isQueued = isQueued;
    }
}
