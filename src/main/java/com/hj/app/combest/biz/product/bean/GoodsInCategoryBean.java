package com.hj.app.combest.biz.product.bean;

/**
 * 分类下的一件商品
 */
public class GoodsInCategoryBean {

    /**
     * id is the value GoodsDetailParams.id takes; the fields match GoodsInRecommendBean, but
     * changing one type does not change the other.
     */
    private int id;
    private String name;
    private String desc;
    private String mainImg;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }
}
