package com.hj.app.combest.biz.device.params;

/**
 * 获取文胸使用报告：报告id
 */
public class BraReportParams {
    /**
     * Id of the usage report to fetch.
     */
    private int reportId;

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
