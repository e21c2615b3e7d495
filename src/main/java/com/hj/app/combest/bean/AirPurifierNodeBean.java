/*
 * Holds one snapshot of an air purifier's state as plain fields: switches as booleans and readings
 * or settings as ints. Setters store values as given with no range checks, and a field never set
 * keeps Java's default of 0 or false, so a reading of 0 can mean either zero or not yet set.
 */
package com.hj.app.combest.bean;

public class AirPurifierNodeBean {
    private boolean power;//电源
    private int speed;//风速
    private boolean sleep;//睡眠模式
    private int temp;//温度
    private int humi;//湿度
    private int pm25;//PM2.5
    private int tvoc;//TVOC
    private int ch2o;//甲醛
    private boolean auto;//自动模式
    private boolean negativeIons;//负离子
    /**
     * Any int is kept, including negatives; this class gives zero no special meaning.
     */
    private int timing;//定时
    private boolean childLock;//童锁
    /**
     * An int with no range enforced here; values outside the device's scale are stored unchanged.
     */
    private int filterRemain;//滤网剩余
    private boolean uv;

    public int getCh2o() {
        return ch2o;
    }

    public int getFilterRemain() {
        return filterRemain;
    }

    public int getHumi() {
        return humi;
    }

    public int getPm25() {
        return pm25;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTemp() {
        return temp;
    }

    public int getTiming() {
        return timing;
    }

    public int getTvoc() {
        return tvoc;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isChildLock() {
        return childLock;
    }

    public boolean isNegativeIons() {
        return negativeIons;
    }

    public boolean isPower() {
        return power;
    }

    public boolean isSleep() {
        return sleep;
    }

    public boolean isUv() {
        return uv;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setCh2o(int ch2o) {
        this.ch2o = ch2o;
    }

    public void setChildLock(boolean childLock) {
        this.childLock = childLock;
    }

    public void setFilterRemain(int filterRemain) {
        this.filterRemain = filterRemain;
    }

    public void setHumi(int humi) {
        this.humi = humi;
    }

    public void setNegativeIons(boolean negativeIons) {
        this.negativeIons = negativeIons;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public void setTvoc(int tvoc) {
        this.tvoc = tvoc;
    }

    /**
     * Like every setter here, overwrites the field without notifying anyone; code showing this
     * bean must re-read it after changes.
     */
    public void setUv(boolean uv) {
        this.uv = uv;
    }
}
