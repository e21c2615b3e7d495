package com.hj.app.combest.biz.device.bean;

import java.io.Serializable;

/**
 * 电动床唤醒闹钟：响铃时间、床架姿势、床位与重复方式
 */
public class BedAlarmBean implements Serializable {
    /**
     * deleteAlarm sets only this id and getAlarmList sets only machineId. The other int fields
     * still go out as 0 in the JSON body.
     */
    private int id;
    private int machineId;
    /**
     * Hour has no leading zero, e.g. 7:05 or 21:30.
     */
    private String clock; // H:mm
    private int head;
    private int foot;
    private int type; // 1双 2左 3右
    private int repeatType; // 1..6，见RepeatUtils
    /**
     * Calendar numbers Sunday as 1 through Saturday as 7, so Monday and Friday is "2,6".
     */
    private String customRepeat; // 自定义重复的星期，Calendar的星期数，逗号分隔
    private int open; // 1开 0关
    /**
     * Epoch milliseconds, the same scale as System.currentTimeMillis().
     */
    private long alarmDate; // 下次响铃时间(毫秒)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getFoot() {
        return foot;
    }

    public void setFoot(int foot) {
        this.foot = foot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getCustomRepeat() {
        return customRepeat;
    }

    public void setCustomRepeat(String customRepeat) {
        this.customRepeat = customRepeat;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public long getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }
}
