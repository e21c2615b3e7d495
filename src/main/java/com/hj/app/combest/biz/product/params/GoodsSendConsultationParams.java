package com.hj.app.combest.biz.product.params;

/**
 * 提交商品咨询参数
 */
public class GoodsSendConsultationParams {

    /**
     * goodsId is 0 until set, while phone and consultation stay null.
     */
    private int goodsId;
    private String phone;
    private String consultation;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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
}
