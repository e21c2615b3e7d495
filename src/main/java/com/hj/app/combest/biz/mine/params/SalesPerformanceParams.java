/*
 * Holds the two strings a sales-performance request carries, a user id and the requested date,
 * through plain getters and setters.
 */
package com.hj.app.combest.biz.mine.params;

public class SalesPerformanceParams {
    //用户id
    private String appUserId;
    //要获取的时间，
    private String date;

    public String getAppUserId() {
        return appUserId;
    }

    public String getDate() {
        return date;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
