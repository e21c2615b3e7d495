package com.hj.app.combest.biz.mine.bean;

import java.io.Serializable;

/**
 * 弹窗公告：updateTime变了即为新公告，times为每天最多弹出次数
 */
public class SysNoticePopBean implements Serializable {

    private String content;
    /**
     * Compare with the last shown updateTime; a different value means a new notice.
     */
    private long updateTime;
    /**
     * Zero allows no pop-ups at all under the daily limit.
     */
    private int times;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
