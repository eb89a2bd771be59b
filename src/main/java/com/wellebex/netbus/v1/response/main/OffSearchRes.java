/*
 * One section search hit: id, highlighted name and plain text.
 */
package com.wellebex.netbus.v1.response.main;

/**
 * 搜索到的科室; sectName带高亮标记(HTML), sectText为显示的纯文字
 */
public class OffSearchRes {
    private long sectId;
    /**
     * Carries HTML highlight markup; sectText holds the same text without markup.
     */
    private String sectName;
    private String sectText;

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
