/*
 * Report summary for a worn device, holding a description text, the product name and a daily
 * count.
 */
package com.hj.app.combest.biz.device.bean;

public class BraReportBean {


    /**
     * report : Walked 2 steps.//描述
     * productName : Health Band
     * countContext : 2//总数（当日）
     */
    private String report;


    private String productName;
    /**
     * countContext is a String even though it holds a count, so callers must parse it before doing
     * arithmetic, for example turning "2" into 2.
     */
    private String countContext;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCountContext() {
        return countContext;
    }

    public void setCountContext(String countContext) {
        this.countContext = countContext;
    }
}
