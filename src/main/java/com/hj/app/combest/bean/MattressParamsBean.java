/*
 * Holds one named set of settings: a leftBed flag, a warm switch with its temperature and time,
 * and a gyromagnetic switch with its time, each behind a getter and setter that store the value
 * unchecked.
 */
package com.hj.app.combest.bean;

import java.io.Serializable;

public class MattressParamsBean implements Serializable{
    /**
     * Null on a new instance until setName is called.
     */
    private String name;
    /**
     * A single flag, so the bean carries one set of warm and gyromagnetic fields rather than the
     * left and right pairs the other beans keep.
     */
    private boolean leftBed;
    private boolean switch_warm_open;
    private int warm_temp;
    private int warm_time;
    private boolean switch_gyromagnetic_open;
    private int gyromagnetic_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLeftBed() {
        return leftBed;
    }

    public void setLeftBed(boolean leftBed) {
        this.leftBed = leftBed;
    }

    public boolean isSwitch_warm_open() {
        return switch_warm_open;
    }

    public void setSwitch_warm_open(boolean switch_warm_open) {
        this.switch_warm_open = switch_warm_open;
    }

    public int getWarm_temp() {
        return warm_temp;
    }

    public void setWarm_temp(int warm_temp) {
        this.warm_temp = warm_temp;
    }

    public int getWarm_time() {
        return warm_time;
    }

    public void setWarm_time(int warm_time) {
        this.warm_time = warm_time;
    }

    public boolean isSwitch_gyromagnetic_open() {
        return switch_gyromagnetic_open;
    }

    public void setSwitch_gyromagnetic_open(boolean switch_gyromagnetic_open) {
        this.switch_gyromagnetic_open = switch_gyromagnetic_open;
    }

    public int getGyromagnetic_time() {
        return gyromagnetic_time;
    }

    public void setGyromagnetic_time(int gyromagnetic_time) {
        this.gyromagnetic_time = gyromagnetic_time;
    }
}
