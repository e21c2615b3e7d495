package com.hj.app.combest.biz.mine.bean;

import java.io.Serializable;

/**
 * 跑马灯公告
 */
public class SysNoticeMarqueeBean implements Serializable {

    /**
     * Serializable lets the notice travel in an Intent or saved state.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
