package com.hj.app.combest.biz.product.params;

/**
 * 商品咨询分页参数
 */
public class GoodsGetConsultationParams {

    /**
     * All three are ints, so any value left unset goes out as 0.
     */
    private int goodsId;
    private int pageNo;
    private int pageSize;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
