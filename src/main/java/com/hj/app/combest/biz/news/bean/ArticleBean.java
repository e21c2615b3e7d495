package com.hj.app.combest.biz.news.bean;

import java.io.Serializable;

/**
 * 文章：列表、搜索和相关阅读共用；read 只在本地按阅读记录标记
 */
public class ArticleBean implements Serializable {
    /**
     * id is the value ArticleDetailParams.id takes to open this article.
     */
    private int id;
    private String title;
    private String thumb;
    // 0 无图    1 小图   2 大图
    private int thumbShowType;
    private long addTime;
    private int readNum;
    /**
     * Never filled from the response; it is set locally from reading history and is false by
     * default.
     */
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getThumbShowType() {
        return thumbShowType;
    }

    public void setThumbShowType(int thumbShowType) {
        this.thumbShowType = thumbShowType;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
