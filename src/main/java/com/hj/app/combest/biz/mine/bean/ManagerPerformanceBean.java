/*
 * Carries a manager's performance: name, user id, a long addTime, sale and yearly sale volumes as
 * strings, and the supervisors beneath. Each supervisor holds its own store list, so the data
 * forms a three-level tree from manager to store.
 */
package com.hj.app.combest.biz.mine.bean;

import java.util.List;

public class ManagerPerformanceBean extends BasePerformanceBean {
    private long addTime;
    private String appUserId;
    private List<SupervisorPerformanceBean> list;
    private String realName;
    private String saleVolume;
    private String yearSaleVolume;

    /**
     * The only constructor, so getType always returns 3 for this class.
     */
    public ManagerPerformanceBean() {
        super(BasePerformanceBean.MANAGER);
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public List<SupervisorPerformanceBean> getList() {
        return list;
    }

    public String getRealName() {
        return realName;
    }

    public String getSaleVolume() {
        return saleVolume;
    }

    public String getYearSaleVolume() {
        return yearSaleVolume;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setList(List<SupervisorPerformanceBean> list) {
        this.list = list;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSaleVolume(String saleVolume) {
        this.saleVolume = saleVolume;
    }

    public void setYearSaleVolume(String yearSaleVolume) {
        this.yearSaleVolume = yearSaleVolume;
    }
}
