/*
 * Holds one snapshot of per-side readings, paired left and right rates, status and signal values,
 * plus a network status, a monitor switch and an alarm level, all as ints. Each field has a plain
 * getter and setter that store and return values unchanged, with no range checks, so validation
 * falls to whoever fills the bean. toString gives a labelled one-line dump of every field.
 */
package com.hj.app.combest.ui.device.matt2024.bean;

import java.io.Serializable;

/**
 * @Description 睡眠监测数据
 */
public class SleepMonitorDataBean implements Serializable {

    /**
     * The explicit version id keeps serialized instances readable across compatible field
     * additions; changing it stops older streams from being read.
     */
    private static final long serialVersionUID = -4154087833540973769L;

    /**
     * 左侧呼吸率
     */
    private int left_respiratory_rate;

    /**
     * 左侧心率
     */
    private int left_heart_rate;

    /**
     * 左侧睡眠模块状态
     */
    private int left_pz05_status;

    /**
     * 左侧睡眠模块信号强度
     */
    private int left_pz05_signal;

    /**
     * 右侧呼吸率
     */
    private int right_respiratory_rate;

    /**
     * 右侧心率
     */
    private int right_heart_rate;

    /**
     * 右侧睡眠模块状态
     */
    private int right_pz05_status;

    /**
     * 右侧睡眠模块信号强度
     */
    private int right_pz05_signal;

    /**
     * 当前网络使用状态
     */
    private int network_status;

    /**
     * 睡眠检测模块开关
     */
    private int monitor_switch;

    /**
     * 报警级别
     */
    private int alarm_level;

    /**
     * Every reading starts at 0, which cannot be told apart from a real reading of 0 until a
     * setter is called.
     */
    public SleepMonitorDataBean() {

    }

    public int getAlarm_level() {
        return alarm_level;
    }

    /**
     * Rates are raw ints with no unit conversion, so a 0 here may only mean the value was never
     * set.
     */
    public int getLeft_heart_rate() {
        return left_heart_rate;
    }

    public int getLeft_pz05_signal() {
        return left_pz05_signal;
    }

    public int getLeft_pz05_status() {
        return left_pz05_status;
    }

    public int getLeft_respiratory_rate() {
        return left_respiratory_rate;
    }

    /**
     * Same name and int type as the monitor switch in MattressBluFiDataBean, but the two beans
     * share no code, so copying between them is left to callers.
     */
    public int getMonitor_switch() {
        return monitor_switch;
    }

    public int getNetwork_status() {
        return network_status;
    }

    public int getRight_heart_rate() {
        return right_heart_rate;
    }

    public int getRight_pz05_signal() {
        return right_pz05_signal;
    }

    public int getRight_pz05_status() {
        return right_pz05_status;
    }

    public int getRight_respiratory_rate() {
        return right_respiratory_rate;
    }

    public void setAlarm_level(int alarm_level) {
        this.alarm_level = alarm_level;
    }

    public void setLeft_heart_rate(int left_heart_rate) {
        this.left_heart_rate = left_heart_rate;
    }

    public void setLeft_pz05_signal(int left_pz05_signal) {
        this.left_pz05_signal = left_pz05_signal;
    }

    public void setLeft_pz05_status(int left_pz05_status) {
        this.left_pz05_status = left_pz05_status;
    }

    public void setLeft_respiratory_rate(int left_respiratory_rate) {
        this.left_respiratory_rate = left_respiratory_rate;
    }

    public void setMonitor_switch(int monitor_switch) {
        this.monitor_switch = monitor_switch;
    }

    public void setNetwork_status(int network_status) {
        this.network_status = network_status;
    }

    public void setRight_heart_rate(int right_heart_rate) {
        this.right_heart_rate = right_heart_rate;
    }

    public void setRight_pz05_signal(int right_pz05_signal) {
        this.right_pz05_signal = right_pz05_signal;
    }

    public void setRight_pz05_status(int right_pz05_status) {
        this.right_pz05_status = right_pz05_status;
    }

    public void setRight_respiratory_rate(int right_respiratory_rate) {
        this.right_respiratory_rate = right_respiratory_rate;
    }

    /**
     * Prints alarm level before network status and monitor switch, unlike the declaration order,
     * so entries in the output should be matched by label rather than by position.
     */
    @Override
    public String toString() {
        return "SleepMonitorDataBean{" +
                "左呼吸率=" + left_respiratory_rate +
                ", 左心率=" + left_heart_rate +
                ", 左睡眠模块状态=" + left_pz05_status +
                ", 左睡眠模块信号强度=" + left_pz05_signal +
                ", 右呼吸率=" + right_respiratory_rate +
                ", 右心率=" + right_heart_rate +
                ", 右睡眠模块状态=" + right_pz05_status +
                ", 右睡眠模块信号强度=" + right_pz05_signal +
                ", 报警级别=" + alarm_level +
                ", 当前网络使用状态=" + network_status +
                ", 睡眠检测模块开关=" + monitor_switch +
                '}';
    }
}
