/*
 * Carries one article's full details for display: title, keyword, hospital name, creation time,
 * image and thumbnail, and its body. Every field is a string passed straight through a getter and
 * setter.
 */
package com.wellebex.netbus.v1.response.wiki;

/**
 * 文章详情; content为HTML, 或包着HTML/分栏内容的JSON
 */
public class WikiArticleDetailRes {
    private String title;
    private String keyWord;
    private String hospitalName;
    /**
     * createTime is kept as the received string; nothing here parses or formats it.
     */
    private String createTime;
    private String pic;
    private String picThumb;
    /**
     * content is stored raw; telling plain HTML apart from its JSON-wrapped form is left to
     * whoever reads it.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicThumb() {
        return picThumb;
    }

    public void setPicThumb(String picThumb) {
        this.picThumb = picThumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
