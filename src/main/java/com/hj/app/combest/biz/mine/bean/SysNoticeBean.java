/*
 * Bundles a marquee announcement and a pop-up announcement, either of which may be null. It is
 * Serializable, which works only if both nested bean types are as well.
 */
package com.hj.app.combest.biz.mine.bean;

import java.io.Serializable;

public class SysNoticeBean implements Serializable {
    private SysNoticeMarqueeBean marqueeAnnouncement;
    private SysNoticePopBean popAnnouncement;

    public SysNoticeMarqueeBean getMarqueeAnnouncement() {
        return marqueeAnnouncement;
    }

    public SysNoticePopBean getPopAnnouncement() {
        return popAnnouncement;
    }

    public void setMarqueeAnnouncement(SysNoticeMarqueeBean marqueeAnnouncement) {
        this.marqueeAnnouncement = marqueeAnnouncement;
    }

    public void setPopAnnouncement(SysNoticePopBean popAnnouncement) {
        this.popAnnouncement = popAnnouncement;
    }
}
