package com.hj.app.combest.biz.mine.params;

/**
 * 反馈记录分页参数
 */
public class FeedbackInfoParams {

    /**
     * pageNo and pageSize are 0 until set, so set pageSize before sending.
     */
    private int pageNo;
    private int pageSize;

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
