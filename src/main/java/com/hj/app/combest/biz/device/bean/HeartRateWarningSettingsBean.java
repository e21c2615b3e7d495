/*
 * Heart-rate warning settings for one machine, with constant groups for push sync, alarm level and
 * control mode alongside plain getters and setters.
 */
package com.hj.app.combest.biz.device.bean;

public class HeartRateWarningSettingsBean {
    /**
     * SYNC_PUSH_NO, ALARM_CLOSE and CONTROL_CLOSE all equal 0, so a freshly constructed bean reads
     * as alarm closed and control closed.
     */
    public static final int SYNC_PUSH_YES = 1;//推送
    public static final int SYNC_PUSH_NO = 0;//不用推送

    public static final int ALARM_CLOSE = 0;//报警等级为 关闭模式
    public static final int ALARM_LOW = 1;//报警等级为 低模式
    public static final int ALARM_MIDDLE = 2;//报警等级为 中模式
    public static final int ALARM_HIGH = 3;//报警等级为 高模式

    /**
     * These control modes run from 0 to 3; nothing in this class ties them to the control field.
     */
    public static final int CONTROL_CLOSE = 0;
    public static final int CONTROL_OPEN = 1;
    public static final int CONTROL_LEFT = 2;
    public static final int CONTROL_RIGHT = 3;


    /**
     * alarmLevel : 0
     * contacts : 0
     * control : 0
     * id : 0
     * invalid : 0
     * machineId : 0
     * toAuthorization : 1
     */

    private int alarmLevel;
    /**
     * contacts is held as a single String and is neither split nor checked here.
     */
    private String contacts;
    /**
     * The setters store any int without checking it against the constants above, so an
     * out-of-range value such as 7 is kept as is.
     */
    private int control;
    private int id;
    private int invalid;
    private int machineId;
    private int toAuthorization;

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public int getToAuthorization() {
        return toAuthorization;
    }

    public void setToAuthorization(int toAuthorization) {
        this.toAuthorization = toAuthorization;
    }
}
