package com.hj.app.combest.biz.mine.bean;

import java.util.List;

/**
 * 意见反馈记录及其回复
 */
public class FeedbackMsgBean {

    private int id;
    private String content;
    /**
     * concatInfo is kept under the same name as in FeedbackParams.
     */
    private String concatInfo;
    private long createTime;
    /**
     * Stays null if the response has no replies, so check before iterating.
     */
    private List<FeedbackMsgReplyBean> replyList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConcatInfo() {
        return concatInfo;
    }

    public void setConcatInfo(String concatInfo) {
        this.concatInfo = concatInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<FeedbackMsgReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<FeedbackMsgReplyBean> replyList) {
        this.replyList = replyList;
    }
}
