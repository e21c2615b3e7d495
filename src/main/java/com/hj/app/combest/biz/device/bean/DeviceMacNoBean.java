package com.hj.app.combest.biz.device.bean;

/**
 * 按设备编号查到的设备：编号与MAC地址
 */
public class DeviceMacNoBean {
    /**
     * Device number used for the lookup. macAddress is the address found for it.
     */
    private String macNo;
    private String macAddress;

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
