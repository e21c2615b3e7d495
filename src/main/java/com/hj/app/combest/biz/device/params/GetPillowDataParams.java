package com.hj.app.combest.biz.device.params;

/**
 * 按日期查询枕头数据：设备id和当天的时间戳
 */
public class GetPillowDataParams {
    private int machineId;

    /**
     * Timestamp of the day to fetch data for, paired with machineId.
     */
    private long startTime;

    public int getMachineId() {
        return machineId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
