package com.hj.app.combest.biz.device.bean;

/**
 * 城市空气质量：城市、PM2.5和空气质量等级
 */
public class AirQualityBean {
    private String city;
    /**
     * PM2.5 reading. A Java name cannot contain a dot, so it is written PM2_5.
     */
    private double PM2_5;
    private String quality;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getPM2_5() {
        return PM2_5;
    }

    public void setPM2_5(double PM2_5) {
        this.PM2_5 = PM2_5;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
