/*
 * Holds one supervisor's performance: name, user id, addTime, sale volume strings and the list of
 * stores under them; ManagerPerformanceBean nests a list of these. It does not extend
 * BasePerformanceBean, so it carries no type code.
 */
package com.hj.app.combest.biz.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if the list and StorePerformanceBean are serializable too.
 */
public class SupervisorPerformanceBean implements Serializable{
    private long addTime;
    /**
     * An int here, while ManagerPerformanceBean holds appUserId as a String.
     */
    private int appUserId;
    private List<StorePerformanceBean> list;
    private String realName;
    private String saleVolume;
    private String yearSaleVolume;

    public long getAddTime() {
        return addTime;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public List<StorePerformanceBean> getList() {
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

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public void setList(List<StorePerformanceBean> list) {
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
