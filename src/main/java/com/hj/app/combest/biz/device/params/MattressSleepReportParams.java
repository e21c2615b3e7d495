package com.hj.app.combest.biz.device.params;

/**
 * 按床垫一侧的设备号(devID)和日期查询报告或使用者姓名
 */
public class MattressSleepReportParams {
    /**
     * Device number of one mattress side, so each side is queried separately.
     */
    private String devID;
    private String day;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
