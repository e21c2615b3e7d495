package com.hj.app.combest.biz.device.params;

/**
 * 设备授权：设备的MAC地址和被授权用户的手机号
 */
public class BraAuthParams {
    private String macAddress;
    /**
     * Phone number of the user who receives access. The device is identified by macAddress.
     */
    private String phone;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
