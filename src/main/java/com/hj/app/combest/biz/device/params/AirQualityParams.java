/*
 * Plain holder for a city string and a pubtime string; both start null, and the accessors pass
 * values through unchanged.
 */
package com.hj.app.combest.biz.device.params;

public class AirQualityParams {
    private String city;
    private String pubtime;

    public String getCity() {
        return city;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }
}
