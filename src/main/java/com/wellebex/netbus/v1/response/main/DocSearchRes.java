/*
 * One doctor search hit: doctor fields, the doctor's section, and highlighted plus plain versions
 * of the name and section.
 */
package com.wellebex.netbus.v1.response.main;

/**
 * 搜索到的医生; name、sectName带高亮标记(HTML), docText、sectText为显示的纯文字
 */
public class DocSearchRes {
    private long docId;
    /**
     * Contains HTML highlight tags around the matched part; use docText wherever plain text is
     * needed.
     */
    private String name;
    private String docText;
    private String titleShown;
    private String headPhoto;
    private String goodAt;
    /**
     * Primitive id, so it reads 0 when the reply has no section.
     */
    private long sectId;
    /**
     * Highlighted like name, with sectText as its plain counterpart.
     */
    private String sectName;
    private String sectText;

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocText() {
        return docText;
    }

    public void setDocText(String docText) {
        this.docText = docText;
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

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public long getSectId() {
        return sectId;
    }

    public void setSectId(long sectId) {
        this.sectId = sectId;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }

    public String getSectText() {
        return sectText;
    }

    public void setSectText(String sectText) {
        this.sectText = sectText;
    }
}
