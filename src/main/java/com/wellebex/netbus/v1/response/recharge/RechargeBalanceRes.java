/*
 * Holds one medical card's balance as sent by the server: the patient's name and ID card number,
 * the card's name and number, and the balance. Each field is read and written only through its
 * plain getter and setter, with no checks.
 */
package com.wellebex.netbus.v1.response.recharge;

/**
 * 就诊卡余额: 就诊人姓名与身份证号、卡名与卡号、余额(元)
 */
public class RechargeBalanceRes {
    private String patName;
    private String idCardNo;
    private String patCardName;
    private String patCardNo;
    /**
     * Boxed, so the balance stays null rather than 0 when it was never set.
     */
    private Double balance;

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

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
