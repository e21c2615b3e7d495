package com.hj.app.combest.biz.product.params;

/**
 * Request body for one goods' details.
 */
public class GoodsDetailParams {
    /**
     * It is 0 until set; use the id from a goods list bean.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
