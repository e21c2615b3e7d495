package com.hj.app.combest.biz.product.bean;

import java.io.Serializable;

/**
 * 商品的使用维护：图文内容（HTML）和视频
 */
public class GoodsMaintenanceBean implements Serializable {

    /**
     * content is HTML, so it needs an HTML renderer rather than a plain text view.
     */
    private String content;
    /**
     * videoUrl and coverUrl stay null when there is no video.
     */
    private String videoUrl;
    private String coverUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
