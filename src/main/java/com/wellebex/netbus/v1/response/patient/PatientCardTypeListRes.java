/*
 * One patient card type: code, name, and three Y/N text flags.
 */
package com.wellebex.netbus.v1.response.patient;

/**
 * 就诊卡类型: 能否新办、是否以身份证号为卡号、能否设为默认(Y/N)
 */
public class PatientCardTypeListRes {
    /**
     * A wrapper type, so it stays null when absent.
     */
    private Integer cardType;
    private String cardName;
    /**
     * Y/N: whether a new card of this type can be issued.
     */
    private String canCreateCard;
    /**
     * Y/N: whether the ID card number is used as the card number.
     */
    private String isIdCard;
    private String canDefaultFlag;

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCanCreateCard() {
        return canCreateCard;
    }

    public void setCanCreateCard(String canCreateCard) {
        this.canCreateCard = canCreateCard;
    }

    public String getIsIdCard() {
        return isIdCard;
    }

    public void setIsIdCard(String isIdCard) {
        this.isIdCard = isIdCard;
    }

    public String getCanDefaultFlag() {
        return canDefaultFlag;
    }

    public void setCanDefaultFlag(String canDefaultFlag) {
        this.canDefaultFlag = canDefaultFlag;
    }
}
