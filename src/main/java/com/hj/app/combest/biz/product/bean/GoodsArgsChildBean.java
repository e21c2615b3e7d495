package com.hj.app.combest.biz.product.bean;

/**
 * 规格下的一个可选值
 */
public class GoodsArgsChildBean {

    private int id;
    private String name;
    /**
     * Defaults to false, meaning in stock, when the response leaves it out.
     */
    private boolean stockout;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStockout() {
        return stockout;
    }

    public void setStockout(boolean stockout) {
        this.stockout = stockout;
    }
}
