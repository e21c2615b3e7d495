package com.hj.app.combest.biz.news.params;

/**
 * 文章列表请求：页码从 0 开始；categoryId、keywords 为空时不按其筛选
 */
public class ArticleListParams {
    /**
     * Pages start at 0, so the first page is pageNo 0.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Boxed so null can mean no filter; an int would always send 0.
     */
    private Integer categoryId;
    private String keywords;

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

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
