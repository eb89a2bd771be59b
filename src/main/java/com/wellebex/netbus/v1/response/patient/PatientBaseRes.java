/*
 * Patient fields shared by the list and detail replies: identity, contact, relation, default flag,
 * sex and the default card.
 */
package com.wellebex.netbus.v1.response.patient;

/**
 * 就诊人基本信息(列表与详情共有): 关系编码、是否默认(Y/N)、性别(0女1男), 及默认卡(无卡时为空)
 */
public class PatientBaseRes {
    private long patId;
    private String patName;
    private String idCardNo;
    private String phoneNo;
    private String relation;
    /**
     * "Y" or "N".
     */
    private String defaultPatFlag;
    /**
     * 0 is female and 1 is male. Being a wrapper, it stays null when the reply omits it.
     */
    private Integer sex;
    private String patCardName;
    private String patCardNo;
    /**
     * Primitive, so it reads 0 when the patient has no default card; the card name and number are
     * then empty.
     */
    private long pcId;
    /**
     * Text flag for the default card, compared as a string.
     */
    private String psvFlag;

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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDefaultPatFlag() {
        return defaultPatFlag;
    }

    public void setDefaultPatFlag(String defaultPatFlag) {
        this.defaultPatFlag = defaultPatFlag;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getPatCardName() {
        return patCardName;
    }

    public void setPatCardName(String patCardName) {
        this.patCardName = patCardName;
    }

    public String getPatCardNo() {
        return patCardNo;
    }

    public void setPatCardNo(String patCardNo) {
        this.patCardNo = patCardNo;
    }

    public long getPcId() {
        return pcId;
    }

    public void setPcId(long pcId) {
        this.pcId = pcId;
    }

    public String getPsvFlag() {
        return psvFlag;
    }

    public void setPsvFlag(String psvFlag) {
        this.psvFlag = psvFlag;
    }
}
