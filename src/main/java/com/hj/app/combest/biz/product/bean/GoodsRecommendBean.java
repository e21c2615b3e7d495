package com.hj.app.combest.biz.product.bean;

import java.util.List;

/**
 * 首页推荐栏目：名称和它的商品
 */
public class GoodsRecommendBean {

    private String name;
    /**
     * goodsList stays null if the response has none; check before building the row.
     */
    private List<GoodsInRecommendBean> goodsList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsInRecommendBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInRecommendBean> goodsList) {
        this.goodsList = goodsList;
    }
}
