/*
 * One card bound to a patient, with extra status and verification fields that are filled in detail
 * replies.
 */
package com.wellebex.netbus.v1.response.patient;

/**
 * 就诊人已绑定的卡: 卡名、卡号、能否/是否默认(Y/N)、医保标识(Y已认证, N未认证); 详情另有
 * peStatus(2为有效)、reStatus(充值: 2可充值, 3只可查余额)、认证时间psvTime与预留手机号
 */
public class PatientCardListRes {
    private long pcId;
    private String patCardName;
    private String patCardNo;
    /**
     * "Y" or "N" text flags.
     */
    private String canDefaultFlag;
    private String defaultFlag;
    /**
     * Insurance mark: "Y" verified, "N" not verified.
     */
    private String psvFlag;
    /**
     * 2 means valid. Null when the reply omits it, as in list replies.
     */
    private Integer peStatus;
    /**
     * Top-up state: 2 allows top-up and 3 allows only a balance check. Null when absent.
     */
    private Integer reStatus;
    /**
     * Verification time, filled only in detail replies.
     */
    private String psvTime;
    private String phoneNo;

    public long getPcId() {
        return pcId;
    }

    public void setPcId(long pcId) {
        this.pcId = pcId;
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

    public String getCanDefaultFlag() {
        return canDefaultFlag;
    }

    public void setCanDefaultFlag(String canDefaultFlag) {
        this.canDefaultFlag = canDefaultFlag;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getPsvFlag() {
        return psvFlag;
    }

    public void setPsvFlag(String psvFlag) {
        this.psvFlag = psvFlag;
    }

    public Integer getPeStatus() {
        return peStatus;
    }

    public void setPeStatus(Integer peStatus) {
        this.peStatus = peStatus;
    }

    public Integer getReStatus() {
        return reStatus;
    }

    public void setReStatus(Integer reStatus) {
        this.reStatus = reStatus;
    }

    public String getPsvTime() {
        return psvTime;
    }

    public void setPsvTime(String psvTime) {
        this.psvTime = psvTime;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
