/*
 * Carries one registration record for display: who it is for, the department and doctor, the
 * expected date, half-day and time slot, queue number, fee and status. It also holds payment
 * timing for unpaid records and the card and order tied to the record. Fields pass straight
 * through getters and setters, with no checks or derived values.
 */
package com.wellebex.netbus.v1.response.register;

/**
 * 一条挂号记录: 就诊人、科室医生、就诊日期与时段(dayType)、时间段、序号、费用、状态(regStatus及其文字),
 * 预约类型(regType: 1预约, 2当日), 未支付时的可支付开始时间或剩余支付秒数, 挂号所用的就诊卡(pcId)与待付订单
 */
public class RegisterListRes {
    /**
     * The primitive ids (regId, patId, pcId, orderId) read 0 when never set, while boxed fields
     * such as takeIndex, cost, regStatus and regType stay null, so 0 and null are the two unset
     * markers.
     */
    private long regId;
    private long patId;
    private String patName;
    private String idCardNo;
    private String deptName;
    private String docName;
    private String docTitle;
    /**
     * Dates and times are kept as the received strings; nothing here parses them or checks their
     * format.
     */
    private String expectDate;
    private String dayType;
    private String expectStime;
    private String expectEtime;
    /**
     * The queue number is held both as text (takeIndexStr) and as a number (takeIndex); nothing
     * here keeps the two in agreement.
     */
    private String takeIndexStr;
    private Integer takeIndex;
    private Double cost;
    /**
     * regStatus is the numeric status and regText its display text; they are set separately and
     * never checked against each other.
     */
    private Integer regStatus;
    private String regText;
    private Integer regType;
    /**
     * payAbleStartTime and payCountDown are the two alternative payment timing fields for unpaid
     * records; payCountDown is boxed, so it is null when absent.
     */
    private String payAbleStartTime;
    private Long payCountDown;
    /**
     * orderId and orderTrade identify the pending order; orderId reads 0 when unset.
     */
    private long pcId;
    private long orderId;
    private String orderTrade;

    public long getRegId() {
        return regId;
    }

    public void setRegId(long regId) {
        this.regId = regId;
    }

    public long getPatId() {
        return patId;
    }

    public void setPatId(long patId) {
        this.patId = patId;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getExpectStime() {
        return expectStime;
    }

    public void setExpectStime(String expectStime) {
        this.expectStime = expectStime;
    }

    public String getExpectEtime() {
        return expectEtime;
    }

    public void setExpectEtime(String expectEtime) {
        this.expectEtime = expectEtime;
    }

    public String getTakeIndexStr() {
        return takeIndexStr;
    }

    public void setTakeIndexStr(String takeIndexStr) {
        this.takeIndexStr = takeIndexStr;
    }

    public Integer getTakeIndex() {
        return takeIndex;
    }

    public void setTakeIndex(Integer takeIndex) {
        this.takeIndex = takeIndex;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    public String getRegText() {
        return regText;
    }

    public void setRegText(String regText) {
        this.regText = regText;
    }

    public Integer getRegType() {
        return regType;
    }

    public void setRegType(Integer regType) {
        this.regType = regType;
    }

    public String getPayAbleStartTime() {
        return payAbleStartTime;
    }

    public void setPayAbleStartTime(String payAbleStartTime) {
        this.payAbleStartTime = payAbleStartTime;
    }

    public Long getPayCountDown() {
        return payCountDown;
    }

    public void setPayCountDown(Long payCountDown) {
        this.payCountDown = payCountDown;
    }

    public long getPcId() {
        return pcId;
    }

    public void setPcId(long pcId) {
        this.pcId = pcId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderTrade() {
        return orderTrade;
    }

    public void setOrderTrade(String orderTrade) {
        this.orderTrade = orderTrade;
    }
}
