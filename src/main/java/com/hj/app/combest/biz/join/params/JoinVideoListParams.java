package com.hj.app.combest.biz.join.params;

/**
 * Request body for one page of videos of a type. Boxed Long fields stay null until they are set.
 */
public class JoinVideoListParams {
    private Long titokTypeId;
    private Long userId;
    /**
     * Unlike the Long fields, page and limit are primitives, so they are 0 rather than null until
     * set.
     */
    private int page;
    private int limit;

    public Long getTitokTypeId() {
        return titokTypeId;
    }

    public Long getUserId() {
        return userId;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public void setTitokTypeId(Long titokTypeId) {
        this.titokTypeId = titokTypeId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
