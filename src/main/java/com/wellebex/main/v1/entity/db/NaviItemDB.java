package com.wellebex.main.v1.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页导航条目
 */
public class NaviItemDB implements Parcelable {
    /** 本地图标, 0为网络图片 **/
    private int imgResId;
    /** 网络图标 **/
    private String img;
    private String title;
    /** 导航服务代码 **/
    private String appCode;
    /** 链接类型: 1-应用模块  2-外链 **/
    private String linkType;
    private String link;

    /**
     * Empty constructor used when NaviConfig maps JSON onto this class.
     */
    public NaviItemDB() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; reordering one side shifts every later
     * field.
     */
    protected NaviItemDB(Parcel in) {
        imgResId = in.readInt();
        img = in.readString();
        title = in.readString();
        appCode = in.readString();
        linkType = in.readString();
        link = in.readString();
    }

    /**
     * Required by Parcelable to rebuild items and arrays from a Parcel.
     */
    public static final Creator<NaviItemDB> CREATOR = new Creator<NaviItemDB>() {
        @Override
        public NaviItemDB createFromParcel(Parcel in) {
            return new NaviItemDB(in);
        }

        @Override
        public NaviItemDB[] newArray(int size) {
            return new NaviItemDB[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgResId);
        dest.writeString(img);
        dest.writeString(title);
        dest.writeString(appCode);
        dest.writeString(linkType);
        dest.writeString(link);
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
