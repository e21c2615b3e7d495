package com.hj.app.combest.biz.product.bean;

/**
 * 商品的一条咨询及官方回复
 */
public class GoodsConsultationBean {

    /**
     * headImg and phone identify who asked.
     */
    private String headImg;
    private String phone;
    private String consultation;
    /**
     * reply and replyTime hold the official answer; replyTime stays 0 if the response omits it, so
     * check before formatting it.
     */
    private String reply;
    private long replyTime;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getConsultation() {
        return consultation;
    }

    public void setConsultation(String consultation) {
        this.consultation = consultation;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
