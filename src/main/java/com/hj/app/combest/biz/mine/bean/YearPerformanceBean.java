/*
 * Holds one year of performance: the yearly total as a string, a long addTime and a month-by-month
 * list of MonthPerformanceBean entries. The total is not computed from the list; both hold
 * whatever was set.
 */
package com.hj.app.combest.biz.mine.bean;

import java.util.List;

public class YearPerformanceBean {
    private long                    addTime;
    private List<MonthPerformanceBean> list;
    private String                       yearMoney;

    public long getAddTime() {
        return addTime;
    }

    public List<MonthPerformanceBean> getList() {
        return list;
    }

    public String getYearMoney() {
        return yearMoney;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setList(List<MonthPerformanceBean> list) {
        this.list = list;
    }

    public void setYearMoney(String yearMoney) {
        this.yearMoney = yearMoney;
    }
}
