/*
 * Carries one mattress side's control settings: a display name, which side it is, a speaker
 * address, heat and gyromagnetic switches with their durations, a heat temperature and a heat
 * service value. It implements Serializable and holds only Strings, booleans and ints, and every
 * field is plain state set and read through accessors.
 */
package com.hj.app.combest.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field makes earlier serialized instances fail to deserialize.
 */
public class MattressControlBean implements Serializable {
    /**
     * Names for the two sides; nothing in the class ties name to leftBed, and setting one leaves
     * the other unchanged.
     */
    public static final String NAME_LEFT = "左床垫";
    public static final String NAME_RIGHT = "右床垫";
    private String name;
    private boolean leftBed;
    private String audioMacAddress;
    private boolean switch_heat;//加热开关
    private boolean switch_gyromagnetic;//动磁开关
    private int heat_time;//加热时长
    private int gyromagnetic_time;//动磁时长
    private int heat_temp;
    private int heatService;

    public String getAudioMacAddress() {
        return audioMacAddress;
    }

    public int getGyromagnetic_time() {
        return gyromagnetic_time;
    }

    public int getHeatService() {
        return heatService;
    }

    public int getHeat_temp() {
        return heat_temp;
    }

    public int getHeat_time() {
        return heat_time;
    }

    public String getName() {
        return name;
    }

    public boolean isLeftBed() {
        return leftBed;
    }

    public boolean isSwitch_gyromagnetic() {
        return switch_gyromagnetic;
    }

    public boolean isSwitch_heat() {
        return switch_heat;
    }

    public void setAudioMacAddress(String audioMacAddress) {
        this.audioMacAddress = audioMacAddress;
    }

    public void setGyromagnetic_time(int gyromagnetic_time) {
        this.gyromagnetic_time = gyromagnetic_time;
    }

    public void setHeatService(int heatService) {
        this.heatService = heatService;
    }

    public void setHeat_temp(int heat_temp) {
        this.heat_temp = heat_temp;
    }

    public void setHeat_time(int heat_time) {
        this.heat_time = heat_time;
    }

    public void setLeftBed(boolean leftBed) {
        this.leftBed = leftBed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSwitch_gyromagnetic(boolean switch_gyromagnetic) {
        this.switch_gyromagnetic = switch_gyromagnetic;
    }

    public void setSwitch_heat(boolean switch_heat) {
        this.switch_heat = switch_heat;
    }
}
