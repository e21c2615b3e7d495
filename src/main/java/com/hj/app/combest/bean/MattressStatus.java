/*
 * Holds a mattress status with one field for each label MattressNodeBean prints, under
 * bed_-prefixed names and in a different field order: power, per-side switches, heat temperature,
 * set and remaining times, gyromagnetic set and remaining times, speaker flag, volume, real-time
 * side temperatures and an error code. It is Serializable with a fixed serial version. Each field
 * is set and read through plain accessors with no checks, and toString prints every field on one
 * braced, comma-separated line.
 */
package com.hj.app.combest.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets ObjectOutputStream write instances; every field is a primitive,
 * so the whole state goes into the stream.
 */
public class MattressStatus implements Serializable {
    /**
     * Fixed in place of the value the runtime would compute from the class shape, so stored or
     * sent instances still read back after compatible edits such as adding a field; changing this
     * number makes old serialized forms fail to load.
     */
    private static final long serialVersionUID = 8525434989902609209L;

    /**
     * Kept apart from the side switches; no setter here clears them when this goes false.
     */
    private boolean bed_switch; // 床垫开关，
    private boolean bed_left_switch;//左床垫开关
    private boolean bed_left_heat_switch;//左加热
    /**
     * Target temperature as a raw int; the setter takes any value, negatives included, with no
     * unit applied.
     */
    private int bed_left_heat_temp;//左加热温度
    private int bed_left_heat_time;//左加热时间
    /**
     * Independent of bed_left_heat_time: no setter derives one from the other, so a residue above
     * the set time is stored as given; the right-side and gyromagnet time fields follow the same
     * rule.
     */
    private int bed_left_heat_residue_time;//左加热剩余时间
    private boolean bed_left_gyromagnet_switch;//左动磁
    private int bed_left_gyromagnet_time;//左动磁时间 ,
    private int bed_left_gyromagnet_residue_time;//左动磁剩余时间

    private boolean bed_right_switch;//右床垫
    private boolean bed_right_heat_switch;//右加热
    private int bed_right_heat_temp;//右加热温度
    private int bed_right_heat_time;//右加热时间
    private int bed_right_heat_residue_time;//右加热剩余时间
    private boolean bed_right_gyromagnet_switch;//右动磁
    private int bed_right_gyromagnet_time;//右动磁时间
    private int bed_right_gyromagnet_residue_time;//右动磁剩余时间

    private boolean vbox_mic_switch;//音箱
    /**
     * Any int is accepted; there is no clamp to a range.
     */
    private int vbox_volume;//音量
    /**
     * Real-time reading per its toString label, separate from the target bed_left_heat_temp;
     * nothing copies one into the other.
     */
    private int bed_left_temp;//左床垫实时温度
    private int bed_right_temp;//右床垫实时温度
    /**
     * 0 on a new instance; the class only stores and prints codes and gives them no meaning.
     */
    private int bed_error_code;//错误码

    /**
     * Declared explicitly so a public no-argument constructor stays available even if constructors
     * with arguments are added later; it leaves every boolean false and every int 0.
     */
    public MattressStatus() {
    }

    /**
     * Accessors follow JavaBeans naming on snake_case fields, so isBed_switch and setBed_switch
     * form the property bed_switch; renaming a field means renaming both accessors.
     */
    public boolean isBed_switch() {
        return bed_switch;
    }

    public void setBed_switch(boolean bed_switch) {
        this.bed_switch = bed_switch;
    }

    public int getBed_left_temp() {
        return bed_left_temp;
    }

    public void setBed_left_temp(int bed_left_temp) {
        this.bed_left_temp = bed_left_temp;
    }

    public int getBed_right_temp() {
        return bed_right_temp;
    }

    public void setBed_right_temp(int bed_right_temp) {
        this.bed_right_temp = bed_right_temp;
    }

    /**
     * 左床垫开关
     */
    public boolean isBed_left_switch() {
        return bed_left_switch;
    }

    /**
     * 左床垫开关
     */
    public void setBed_left_switch(boolean bed_left_switch) {
        this.bed_left_switch = bed_left_switch;
    }

    /**
     * From here the getters for the remaining fields are grouped together and their setters follow
     * from setBed_left_heat_switch down, so a field's getter and setter sit apart; change both
     * when editing one.
     */
    public boolean isBed_left_heat_switch() {
        return bed_left_heat_switch;
    }

    public int getBed_left_heat_temp() {
        return bed_left_heat_temp;
    }

    public int getBed_left_heat_time() {
        return bed_left_heat_time;
    }

    public int getBed_left_heat_residue_time() {
        return bed_left_heat_residue_time;
    }

    public boolean isBed_left_gyromagnet_switch() {
        return bed_left_gyromagnet_switch;
    }

    public int getBed_left_gyromagnet_time() {
        return bed_left_gyromagnet_time;
    }

    public int getBed_left_gyromagnet_residue_time() {
        return bed_left_gyromagnet_residue_time;
    }

    public boolean isBed_right_switch() {
        return bed_right_switch;
    }

    public boolean isBed_right_heat_switch() {
        return bed_right_heat_switch;
    }

    public int getBed_right_heat_temp() {
        return bed_right_heat_temp;
    }

    public int getBed_right_heat_time() {
        return bed_right_heat_time;
    }

    public int getBed_right_heat_residue_time() {
        return bed_right_heat_residue_time;
    }

    public boolean isBed_right_gyromagnet_switch() {
        return bed_right_gyromagnet_switch;
    }

    public int getBed_right_gyromagnet_time() {
        return bed_right_gyromagnet_time;
    }

    public int getBed_right_gyromagnet_residue_time() {
        return bed_right_gyromagnet_residue_time;
    }

    public boolean isVbox_mic_switch() {
        return vbox_mic_switch;
    }

    public int getVbox_volume() {
        return vbox_volume;
    }

    public int getBed_error_code() {
        return bed_error_code;
    }

    /**
     * Each setter below stores its argument unchecked, so any caller can change a single field
     * without touching the rest.
     */
    public void setBed_left_heat_switch(boolean bed_left_heat_switch) {
        this.bed_left_heat_switch = bed_left_heat_switch;
    }

    public void setBed_left_heat_temp(int bed_left_heat_temp) {
        this.bed_left_heat_temp = bed_left_heat_temp;
    }

    public void setBed_left_heat_time(int bed_left_heat_time) {
        this.bed_left_heat_time = bed_left_heat_time;
    }

    public void setBed_left_heat_residue_time(int bed_left_heat_residue_time) {
        this.bed_left_heat_residue_time = bed_left_heat_residue_time;
    }

    public void setBed_left_gyromagnet_switch(boolean bed_left_gyromagnet_switch) {
        this.bed_left_gyromagnet_switch = bed_left_gyromagnet_switch;
    }

    public void setBed_left_gyromagnet_time(int bed_left_gyromagnet_time) {
        this.bed_left_gyromagnet_time = bed_left_gyromagnet_time;
    }

    public void setBed_left_gyromagnet_residue_time(int bed_left_gyromagnet_residue_time) {
        this.bed_left_gyromagnet_residue_time = bed_left_gyromagnet_residue_time;
    }

    public void setBed_right_switch(boolean bed_right_switch) {
        this.bed_right_switch = bed_right_switch;
    }

    public void setBed_right_heat_switch(boolean bed_right_heat_switch) {
        this.bed_right_heat_switch = bed_right_heat_switch;
    }

    public void setBed_right_heat_temp(int bed_right_heat_temp) {
        this.bed_right_heat_temp = bed_right_heat_temp;
    }

    public void setBed_right_heat_time(int bed_right_heat_time) {
        this.bed_right_heat_time = bed_right_heat_time;
    }

    public void setBed_right_heat_residue_time(int bed_right_heat_residue_time) {
        this.bed_right_heat_residue_time = bed_right_heat_residue_time;
    }

    public void setBed_right_gyromagnet_switch(boolean bed_right_gyromagnet_switch) {
        this.bed_right_gyromagnet_switch = bed_right_gyromagnet_switch;
    }

    public void setBed_right_gyromagnet_time(int bed_right_gyromagnet_time) {
        this.bed_right_gyromagnet_time = bed_right_gyromagnet_time;
    }

    public void setBed_right_gyromagnet_residue_time(int bed_right_gyromagnet_residue_time) {
        this.bed_right_gyromagnet_residue_time = bed_right_gyromagnet_residue_time;
    }

    public void setVbox_mic_switch(boolean vbox_mic_switch) {
        this.vbox_mic_switch = vbox_mic_switch;
    }

    public void setVbox_volume(int vbox_volume) {
        this.vbox_volume = vbox_volume;
    }

    public void setBed_error_code(int bed_error_code) {
        this.bed_error_code = bed_error_code;
    }

    @Override
    public String toString() {
        // Builds one line: MattressStatus{ followed by label=value pairs separated by comma and
        // space, in field declaration order, closed by a brace character. A new instance starts
        // MattressStatus{电源=false, 左床垫=false and ends 错误码=0}.
        return "MattressStatus{" +
                "电源=" + bed_switch +
                ", 左床垫=" + bed_left_switch +
                ", 左加热=" + bed_left_heat_switch +
                ", 左加热温度=" + bed_left_heat_temp +
                ", 左加热时间=" + bed_left_heat_time +
                ", 左加热剩余时间=" + bed_left_heat_residue_time +
                ", 左动磁=" + bed_left_gyromagnet_switch +
                ", 左动磁时间=" + bed_left_gyromagnet_time +
                ", 左动磁剩余时间=" + bed_left_gyromagnet_residue_time +
                ", 右床垫=" + bed_right_switch +
                ", 右加热=" + bed_right_heat_switch +
                ", 右加热温度=" + bed_right_heat_temp +
                ", 右加热时间=" + bed_right_heat_time +
                ", 右加热剩余时间=" + bed_right_heat_residue_time +
                ", 右动磁=" + bed_right_gyromagnet_switch +
                ", 右动磁时间=" + bed_right_gyromagnet_time +
                ", 右动磁剩余时间=" + bed_right_gyromagnet_residue_time +
                ", 音箱=" + vbox_mic_switch +
                ", 音量=" + vbox_volume +
                ", 左床垫实时温度=" + bed_left_temp +
                ", 右床垫实时温度=" + bed_right_temp +
                ", 错误码=" + bed_error_code +
                '}';
    }
}
