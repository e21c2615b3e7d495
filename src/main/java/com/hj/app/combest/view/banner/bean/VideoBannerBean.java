package com.hj.app.combest.view.banner.bean;

/**
 * 轮播页：type 1 图片，type 2 视频（cover 为封面）
 */
public class VideoBannerBean {
    /**
     * Stays 0 if never set, which is neither the image type nor the video type.
     */
    private int type;
    private String url;
    /**
     * Only used by video pages; image pages have no need for it.
     */
    private String cover;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
