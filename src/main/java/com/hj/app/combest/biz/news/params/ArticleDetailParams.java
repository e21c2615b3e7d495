package com.hj.app.combest.biz.news.params;

/**
 * 文章详情请求
 */
public class ArticleDetailParams {
    /**
     * Takes ArticleBean.id; left unset it is 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
