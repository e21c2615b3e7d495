/*
 * Pairs a month label with its money figure, both strings; YearPerformanceBean holds a list of
 * these.
 */
package com.hj.app.combest.biz.mine.bean;

public class MonthPerformanceBean {
    private String month;
    private String monthMoney;

    public String getMonth() {
        return month;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

}
