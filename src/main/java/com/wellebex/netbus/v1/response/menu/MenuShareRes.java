/*
 * Share data: title, text, link, QR-code image address and icon.
 */
package com.wellebex.netbus.v1.response.menu;

/**
 * 分享信息: 标题、内容、链接、二维码图片地址、图标
 */
public class MenuShareRes {
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Address of the QR-code image, not the code's content.
     */
    private String shareCode;
    /**
     * Icon shown with the shared content.
     */
    private String logo;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
