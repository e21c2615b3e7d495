package com.hj.app.combest.biz.mine.params;

/**
 * 意见反馈参数
 */
public class FeedbackParams {

    /**
     * Integer rather than int, so userId stays null until set instead of becoming 0.
     */
    private Integer userId;
    private String content;
    private String concatInfo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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
}
