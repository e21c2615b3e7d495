/*
 * Holds two independent MAC strings, macAddress and macNo; setting one never fills the other, and
 * both start null.
 */
package com.hj.app.combest.biz.device.params;

public class DeviceUnbindParams {
    private String macAddress;

    private String macNo;

    public String getMacAddress() {
        return macAddress;
    }

    public String getMacNo() {
        return macNo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }
}
