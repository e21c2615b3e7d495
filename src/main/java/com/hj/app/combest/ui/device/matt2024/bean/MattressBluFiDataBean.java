/*
 * Holds one snapshot of device state as a mutable set of fields: boolean switches, paired left and
 * right time and temperature values, an error code, a volume, a monitor switch and an alarm level.
 * Each field has one plain getter and one setter with no validation, conversion or cross-field
 * check, so any int a caller sets comes back unchanged. No bytes are parsed here; the bean only
 * stores what other code fills in and exposes it through its accessors and toString. Because every
 * field is primitive, default Java serialization writes the whole state without extra hooks.
 */
package com.hj.app.combest.ui.device.matt2024.bean;

import java.io.Serializable;

public class MattressBluFiDataBean implements Serializable {

    /**
     * The fixed version id keeps earlier serialized instances readable after compatible edits such
     * as adding a field, which then reads back as false or 0; changing this number makes old
     * streams fail to deserialize.
     */
    private static final long serialVersionUID = 8525434989902609209L;

    /**
     * 电源开关
     */
    private boolean power;

    /**
     * 左床垫开关
     */
    private boolean left_bed;

    /**
     * 右床垫开关
     */
    private boolean right_bed;

    /**
     * 左动磁开关
     */
    private boolean left_gyromagnet;

    /**
     * 右动磁开关
     */
    private boolean right_gyromagnet;

    /**
     * 左加热开关
     */
    private boolean left_heat;

    /**
     * 右加热开关
     */
    private boolean right_heat;

    /**
     * 左动磁设置时间
     */
    private int left_gyromagnet_set_time;

    /**
     * 左动磁剩余时间
     */
    private int left_gyromagnet_remain_time;

    /**
     * 左加热设置温度
     */
    private int left_heat_set_temp;

    /**
     * 左加热设置时间
     */
    private int left_heat_set_time;

    /**
     * 左加热剩余时间
     */
    private int left_heat_remain_time;

    /**
     * 右动磁设置时间
     */
    private int right_gyromagnet_set_time;

    /**
     * 右动磁剩余时间
     */
    private int right_gyromagnet_remain_time;

    /**
     * 右加热设置温度
     */
    private int right_heat_set_temp;

    /**
     * 右加热设置时间
     */
    private int right_heat_set_time;

    /**
     * 右加热剩余时间
     */
    private int right_heat_remain_time;

    /**
     * 错误码
     */
    private int bed_error_code;

    /**
     * 左床垫温度
     */
    private int bed_left_temp;

    /**
     * 右床垫温度
     */
    private int bed_right_temp;

    /**
     * 音箱麦克风开关
     */
    private boolean vbox_mic_switch;

    /**
     * 音箱音量
     */
    private int vbox_volume;

    /**
     * 睡眠检测模块开关
     */
    private int monitor_switch;

    /**
     * 报警级别
     */
    private int alarm_level;

    /**
     * Leaves every boolean false and every int 0, so until setters run the object reports all
     * switches off and all times, temperatures and codes as 0, and a real zero cannot be told
     * apart from an unset value.
     */
    public MattressBluFiDataBean() {

    }

    /**
     * Returns the stored value as is; no range is enforced, so any int set earlier, including a
     * negative one, is returned unchanged.
     */
    public int getAlarm_level() {
        return alarm_level;
    }

    /**
     * Held as an int: widening a negative byte such as (byte) 0xE1 gives -31, not 225, unless it
     * is masked with 0xFF first.
     */
    public int getBed_error_code() {
        return bed_error_code;
    }

    public int getBed_left_temp() {
        return bed_left_temp;
    }

    public int getBed_right_temp() {
        return bed_right_temp;
    }

    public int getLeft_gyromagnet_remain_time() {
        return left_gyromagnet_remain_time;
    }

    public int getLeft_gyromagnet_set_time() {
        return left_gyromagnet_set_time;
    }

    public int getLeft_heat_remain_time() {
        return left_heat_remain_time;
    }

    public int getLeft_heat_set_temp() {
        return left_heat_set_temp;
    }

    public int getLeft_heat_set_time() {
        return left_heat_set_time;
    }

    /**
     * Unlike the other switches this one is an int, not a boolean, so it can hold any integer and
     * readers must compare it with the values they expect rather than test it as true or false.
     */
    public int getMonitor_switch() {
        return monitor_switch;
    }

    public int getRight_gyromagnet_remain_time() {
        return right_gyromagnet_remain_time;
    }

    public int getRight_gyromagnet_set_time() {
        return right_gyromagnet_set_time;
    }

    public int getRight_heat_remain_time() {
        return right_heat_remain_time;
    }

    public int getRight_heat_set_temp() {
        return right_heat_set_temp;
    }

    public int getRight_heat_set_time() {
        return right_heat_set_time;
    }

    public int getVbox_volume() {
        return vbox_volume;
    }

    /**
     * Boolean fields use is-prefixed getters and int fields use get-prefixed ones, so bean-style
     * tools derive property names such as left_bed from them.
     */
    public boolean isLeft_bed() {
        return left_bed;
    }

    public boolean isLeft_gyromagnet() {
        return left_gyromagnet;
    }

    public boolean isLeft_heat() {
        return left_heat;
    }

    public boolean isPower() {
        return power;
    }

    public boolean isRight_bed() {
        return right_bed;
    }

    public boolean isRight_gyromagnet() {
        return right_gyromagnet;
    }

    public boolean isRight_heat() {
        return right_heat;
    }

    public boolean isVbox_mic_switch() {
        return vbox_mic_switch;
    }

    /**
     * Each setter overwrites one field with no checks and no synchronization, so updating related
     * fields is not atomic and another thread may read a mix of old and new values.
     */
    public void setAlarm_level(int alarm_level) {
        this.alarm_level = alarm_level;
    }

    public void setBed_error_code(int bed_error_code) {
        this.bed_error_code = bed_error_code;
    }

    public void setBed_left_temp(int bed_left_temp) {
        this.bed_left_temp = bed_left_temp;
    }

    public void setBed_right_temp(int bed_right_temp) {
        this.bed_right_temp = bed_right_temp;
    }

    public void setLeft_bed(boolean left_bed) {
        this.left_bed = left_bed;
    }

    public void setLeft_gyromagnet(boolean left_gyromagnet) {
        this.left_gyromagnet = left_gyromagnet;
    }

    /**
     * Nothing ties a remaining time to its set time, so a remaining value larger than the set
     * value is stored as given.
     */
    public void setLeft_gyromagnet_remain_time(int left_gyromagnet_remain_time) {
        this.left_gyromagnet_remain_time = left_gyromagnet_remain_time;
    }

    public void setLeft_gyromagnet_set_time(int left_gyromagnet_set_time) {
        this.left_gyromagnet_set_time = left_gyromagnet_set_time;
    }

    public void setLeft_heat(boolean left_heat) {
        this.left_heat = left_heat;
    }

    public void setLeft_heat_remain_time(int left_heat_remain_time) {
        this.left_heat_remain_time = left_heat_remain_time;
    }

    public void setLeft_heat_set_temp(int left_heat_set_temp) {
        this.left_heat_set_temp = left_heat_set_temp;
    }

    public void setLeft_heat_set_time(int left_heat_set_time) {
        this.left_heat_set_time = left_heat_set_time;
    }

    public void setMonitor_switch(int monitor_switch) {
        this.monitor_switch = monitor_switch;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setRight_bed(boolean right_bed) {
        this.right_bed = right_bed;
    }

    public void setRight_gyromagnet(boolean right_gyromagnet) {
        this.right_gyromagnet = right_gyromagnet;
    }

    public void setRight_gyromagnet_remain_time(int right_gyromagnet_remain_time) {
        this.right_gyromagnet_remain_time = right_gyromagnet_remain_time;
    }

    public void setRight_gyromagnet_set_time(int right_gyromagnet_set_time) {
        this.right_gyromagnet_set_time = right_gyromagnet_set_time;
    }

    public void setRight_heat(boolean right_heat) {
        this.right_heat = right_heat;
    }

    public void setRight_heat_remain_time(int right_heat_remain_time) {
        this.right_heat_remain_time = right_heat_remain_time;
    }

    public void setRight_heat_set_temp(int right_heat_set_temp) {
        this.right_heat_set_temp = right_heat_set_temp;
    }

    public void setRight_heat_set_time(int right_heat_set_time) {
        this.right_heat_set_time = right_heat_set_time;
    }

    public void setVbox_mic_switch(boolean vbox_mic_switch) {
        this.vbox_mic_switch = vbox_mic_switch;
    }

    public void setVbox_volume(int vbox_volume) {
        this.vbox_volume = vbox_volume;
    }

    /**
     * Builds one line listing every instance field in declaration order, each after a label; since
     * all fields are primitives it works on a default-constructed instance too.
     */
    @Override
    public String toString() {
        // A field added to the class is not printed unless it is also added to this concatenation.
        return "MattressBluFiDataBean{" +
                "电源开关=" + power +
                ", 左床垫开关=" + left_bed +
                ", 右床垫开关=" + right_bed +
                ", 左动磁开关=" + left_gyromagnet +
                ", 右动磁开关=" + right_gyromagnet +
                ", 左加热开关=" + left_heat +
                ", 右加热开关=" + right_heat +
                ", 左动磁设置时间=" + left_gyromagnet_set_time +
                ", 左动磁剩余时间=" + left_gyromagnet_remain_time +
                ", 左加热设置温度=" + left_heat_set_temp +
                ", 左加热设置时间=" + left_heat_set_time +
                ", 左加热剩余时间=" + left_heat_remain_time +
                ", 右动磁设置时间=" + right_gyromagnet_set_time +
                ", 右动磁剩余时间=" + right_gyromagnet_remain_time +
                ", 右加热设置温度=" + right_heat_set_temp +
                ", 右加热设置时间=" + right_heat_set_time +
                ", 右加热剩余时间=" + right_heat_remain_time +
                ", 错误码=" + bed_error_code +
                ", 左床垫温度=" + bed_left_temp +
                ", 右床垫温度=" + bed_right_temp +
                ", 音箱麦克风开关=" + vbox_mic_switch +
                ", 音箱音量=" + vbox_volume +
                ", 睡眠检测模块开关=" + monitor_switch +
                ", 报警级别=" + alarm_level +
                '}';
    }
}
