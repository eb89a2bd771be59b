/*
 * Describes one schedule offered for booking: its ids, date, weekday and half-day, level and fee,
 * booking state with its display text, number counts, and where the clinic is. Every field is a
 * plain value set and read through a getter and setter.
 */
package com.wellebex.netbus.v1.response.schedule;

/**
 * 排班
 */
public class ScheduleListRes {
    /**
     * schId is a primitive long that reads 0 when unset; accessSchId is a separate string id and
     * may be null.
     */
    private long schId;
    private String accessSchId;
    /**
     * Date, weekday and half-day stay as the received strings and are never parsed here.
     */
    private String schDate;
    private String weekType;
    private String dayType;
    private String schLevel;
    /**
     * The boxed numeric fields (regFee, state, resNo, remainNo, numSrcType) stay null when the
     * server omits them, so a caller that unboxes one must check it for null first.
     */
    private Double regFee;
    /**
     * state is the numeric booking state and stateShown its display text; the two are stored
     * independently.
     */
    private Integer state;
    private String stateShown;
    /**
     * resNo and remainNo are separate counts; nothing in this class derives one from the other or
     * relates them.
     */
    private Integer resNo;
    private Integer remainNo;
    private Integer numSrcType;
    private String deptName;
    private String clinicAddr;
    private String hosDistName;

    public long getSchId() {
        return schId;
    }

    public void setSchId(long schId) {
        this.schId = schId;
    }

    public String getAccessSchId() {
        return accessSchId;
    }

    public void setAccessSchId(String accessSchId) {
        this.accessSchId = accessSchId;
    }

    public String getSchDate() {
        return schDate;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public String getWeekType() {
        return weekType;
    }

    public void setWeekType(String weekType) {
        this.weekType = weekType;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getSchLevel() {
        return schLevel;
    }

    public void setSchLevel(String schLevel) {
        this.schLevel = schLevel;
    }

    public Double getRegFee() {
        return regFee;
    }

    public void setRegFee(Double regFee) {
        this.regFee = regFee;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStateShown() {
        return stateShown;
    }

    public void setStateShown(String stateShown) {
        this.stateShown = stateShown;
    }

    public Integer getResNo() {
        return resNo;
    }

    public void setResNo(Integer resNo) {
        this.resNo = resNo;
    }

    public Integer getRemainNo() {
        return remainNo;
    }

    public void setRemainNo(Integer remainNo) {
        this.remainNo = remainNo;
    }

    public Integer getNumSrcType() {
        return numSrcType;
    }

    public void setNumSrcType(Integer numSrcType) {
        this.numSrcType = numSrcType;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getClinicAddr() {
        return clinicAddr;
    }

    public void setClinicAddr(String clinicAddr) {
        this.clinicAddr = clinicAddr;
    }

    public String getHosDistName() {
        return hosDistName;
    }

    public void setHosDistName(String hosDistName) {
        this.hosDistName = hosDistName;
    }
}
