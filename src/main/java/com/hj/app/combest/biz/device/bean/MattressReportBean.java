package com.hj.app.combest.biz.device.bean;

/**
 * 床垫一天的睡眠报告：报告id和日期(yyyy-MM-dd)
 */
public class MattressReportBean {
    private int id;
    /**
     * Date text in yyyy-MM-dd form, one report per day.
     */
    private String day;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
