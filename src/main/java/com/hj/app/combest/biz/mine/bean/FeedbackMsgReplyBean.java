package com.hj.app.combest.biz.mine.bean;

/**
 * 反馈的官方回复
 */
public class FeedbackMsgReplyBean {

    /**
     * A reply has no id of its own; it is known only by its place in FeedbackMsgBean.replyList.
     */
    private String content;
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
