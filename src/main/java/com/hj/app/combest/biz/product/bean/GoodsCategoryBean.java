package com.hj.app.combest.biz.product.bean;

import java.io.Serializable;

/**
 * 商品分类，作为Intent的"category"传给分类页
 */
public class GoodsCategoryBean implements Serializable {

    /**
     * Serializable so it can go in an Intent under "category"; every field must stay serializable.
     */
    private int id;
    private String name;
    private String thumb;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
