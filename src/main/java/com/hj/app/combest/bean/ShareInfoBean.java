package com.hj.app.combest.bean;

import android.graphics.Bitmap;

/**
 * 分享内容：shareType 1 为网页链接
 */
public class ShareInfoBean {
    private String title;
    private String text;
    /**
     * 1 means a web link, which uses url.
     */
    private int shareType;
    /**
     * A Bitmap held directly, so this bean keeps the image in memory while the bean is reachable.
     */
    private Bitmap imageData;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getShareType() {
        return shareType;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
