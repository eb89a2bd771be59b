/*
 * Base for the doctor list items in this package: id, displayed title, photo address, section name
 * and specialty.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 医生的基本信息: 各医生列表项共有
 */
public class HosDocBaseRes {
    /**
     * A wrapper type, so it can be null. HosGeneralSchListRes relies on that to mark a clinic
     * entry that has no doctor.
     */
    private Long docId;
    private String titleShown;
    private String headPhoto;
    private String sectName;
    private String goodAt;

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getTitleShown() {
        return titleShown;
    }

    public void setTitleShown(String titleShown) {
        this.titleShown = titleShown;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }
}
