package com.hj.app.combest.biz.device.bean;

/**
 * 床垫定时设置：定时的床垫(type)和开始时间
 */
public class MattressTimingSettingsBean {
    /**
     * The machine whose timer this is. type then picks the mattress on it.
     */
    private int machineId;
    private int type;
    /**
     * Start time kept as text.
     */
    private String beginTime;

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
}
