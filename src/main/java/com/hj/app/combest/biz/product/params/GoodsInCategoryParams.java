package com.hj.app.combest.biz.product.params;

/**
 * 分类商品分页参数
 */
public class GoodsInCategoryParams {

    /**
     * categoryId takes GoodsCategoryBean.id; any value left unset goes out as 0.
     */
    private int categoryId;
    private int pageNo;
    private int pageSize;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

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
}
