package com.hj.app.combest.biz.device.params;

/**
 * 查询绑定状态的入参
 */
public class CheckDeviceBoundParams {
    /**
     * MAC address of the device whose binding state is queried.
     */
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
