package com.hj.app.combest.biz.product.bean;

import java.util.List;

/**
 * 商品的一项规格，chooseId为选中的规格值
 */
public class GoodsArgsBean {

    private int id;
    private String name;
    /**
     * Holds the id of one GoodsArgsChildBean in goodsArgsChildList; it is 0 until set.
     */
    private int chooseId;
    private List<GoodsArgsChildBean> goodsArgsChildList;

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

    public int getChooseId() {
        return chooseId;
    }

    public void setChooseId(int chooseId) {
        this.chooseId = chooseId;
    }

    public List<GoodsArgsChildBean> getGoodsArgsChildList() {
        return goodsArgsChildList;
    }

    public void setGoodsArgsChildList(List<GoodsArgsChildBean> goodsArgsChildList) {
        this.goodsArgsChildList = goodsArgsChildList;
    }
}
