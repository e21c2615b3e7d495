package com.hj.app.combest.biz.product.params;

/**
 * 按商品查询的参数（相关阅读、规格）
 */
public class GoodsReadingParams {

    /**
     * Shared by the related-reading and spec requests, so a field added here goes to both.
     */
    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
