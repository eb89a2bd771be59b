/*
 * Result of binding a card, also used for a card the hospital has registered for the patient.
 */
package com.wellebex.netbus.v1.response.patient;

/**
 * 绑卡结果(也是医院登记的就诊人的卡): psvFlag为N时需验证, verifyFlag为Y时可用卡预留手机号验证
 */
public class PatientCardAddRes {
    private long pcId;
    /**
     * A wrapper type, so it is null when absent rather than 0.
     */
    private Integer patCardType;
    private String patCardNo;
    /**
     * "N" means the card still needs verification.
     */
    private String psvFlag;
    /**
     * "Y" means the card can be verified through the phone number stored with it.
     */
    private String verifyFlag;
    private String phoneNo;

    public long getPcId() {
        return pcId;
    }

    public void setPcId(long pcId) {
        this.pcId = pcId;
    }

    public Integer getPatCardType() {
        return patCardType;
    }

    public void setPatCardType(Integer patCardType) {
        this.patCardType = patCardType;
    }

    public String getPatCardNo() {
        return patCardNo;
    }

    public void setPatCardNo(String patCardNo) {
        this.patCardNo = patCardNo;
    }

    public String getPsvFlag() {
        return psvFlag;
    }

    public void setPsvFlag(String psvFlag) {
        this.psvFlag = psvFlag;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(String verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
