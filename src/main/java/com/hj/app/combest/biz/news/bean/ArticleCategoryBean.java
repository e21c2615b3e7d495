package com.hj.app.combest.biz.news.bean;

import java.io.Serializable;

/**
 * 文章分类，一个分类一个标签页
 */
public class ArticleCategoryBean implements Serializable {
    /**
     * Integer so it can be null, matching ArticleListParams.categoryId, where null means no
     * category filter.
     */
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
