package com.hj.app.combest.ui.device.matt2024.bean;

/**
 * 床垫经蓝牙上报的WIFI MAC地址
 */
public class BlufiMacEventBean {
    /**
     * Stored as given to setWifiMac; null until set.
     */
    private String wifiMac;

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        return "BlufiMacEventBean{wifiMac='" + wifiMac + "'}";
    }
}
