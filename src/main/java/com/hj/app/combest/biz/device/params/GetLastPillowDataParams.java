package com.hj.app.combest.biz.device.params;

/**
 * 查询枕头最近一次的数据
 */
public class GetLastPillowDataParams {
    /**
     * Looks up by MAC address, unlike GetPillowDataParams, which uses machineId.
     */
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
