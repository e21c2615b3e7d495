/*
 * Holds one snapshot of a mattress with two sides: a power flag, then for each of the left and
 * right sides an on flag, heat and gyromagnetic on flags, a heat target temperature, set times and
 * remaining times, then a loudspeaker flag, a volume, each side's real-time temperature and an
 * error code. Every field is a plain mutable value reached through a getter and a setter that do
 * no checking, and toString renders all of them as labelled lines. Nothing in the class ties one
 * field to another.
 */
package com.hj.app.combest.bean;

/**
 * Does not implement Serializable, so passing an instance to ObjectOutputStream throws
 * NotSerializableException. A new instance reads as power off, every switch off and every number
 * 0, since those are Java's field defaults.
 */
public class MattressNodeBean {
    /**
     * Stored independently of the side flags below, and no setter clears them when this goes
     * false, so a side can still read as open with power off.
     */
    private boolean power;
    /**
     * First of eight left-side fields; the right side repeats the same eight names and order with
     * right_ in place of left_.
     */
    private boolean left_bed_open;
    private boolean left_heat_open;
    private boolean left_gyromagnetic_open;
    /**
     * Raw int target with no unit or range applied, so negative or very large values pass through
     * the setter and into toString unchanged.
     */
    private int left_heat_set_temp;
    private int left_heat_set_time;
    private int left_gyromagnetic_set_time;
    /**
     * Kept apart from left_heat_set_time and neither setter updates the other, so a remaining time
     * larger than the set time, or below zero, is stored as given.
     */
    private int left_heat_remain_time;
    private int left_gyromagnetic_remain_time;
    private boolean right_bed_open;
    private boolean right_heat_open;
    private boolean right_gyromagnetic_open;
    private int right_heat_set_temp;
    private int right_heat_set_time;
    private int right_gyromagnetic_set_time;
    private int right_heat_remain_time;
    private int right_gyromagnetic_remain_time;
    private boolean loudspeaker_open;
    /**
     * Any int is accepted; there is no clamp to a volume range.
     */
    private int volume;
    /**
     * Real-time reading, as the toString label says, distinct from the target left_heat_set_temp;
     * nothing copies one into the other.
     */
    private int left_bed_temp;
    private int right_bed_temp;
    /**
     * 0 on a new instance; the class gives codes no meaning and only stores and prints them.
     */
    private int error_code;

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * Under JavaBeans naming, isLeft_bed_open and setLeft_bed_open form the property
     * left_bed_open, matching the field name; the same holds for each accessor pair here, so
     * renaming a field means renaming both accessors.
     */
    public boolean isLeft_bed_open() {
        return left_bed_open;
    }

    public void setLeft_bed_open(boolean left_bed_open) {
        this.left_bed_open = left_bed_open;
    }

    public boolean isLeft_heat_open() {
        return left_heat_open;
    }

    public void setLeft_heat_open(boolean left_heat_open) {
        this.left_heat_open = left_heat_open;
    }

    public boolean isLeft_gyromagnetic_open() {
        return left_gyromagnetic_open;
    }

    public void setLeft_gyromagnetic_open(boolean left_gyromagnetic_open) {
        this.left_gyromagnetic_open = left_gyromagnetic_open;
    }

    public int getLeft_heat_set_temp() {
        return left_heat_set_temp;
    }

    public void setLeft_heat_set_temp(int left_heat_set_temp) {
        this.left_heat_set_temp = left_heat_set_temp;
    }

    public int getLeft_heat_set_time() {
        return left_heat_set_time;
    }

    public void setLeft_heat_set_time(int left_heat_set_time) {
        this.left_heat_set_time = left_heat_set_time;
    }

    public int getLeft_gyromagnetic_set_time() {
        return left_gyromagnetic_set_time;
    }

    public void setLeft_gyromagnetic_set_time(int left_gyromagnetic_set_time) {
        this.left_gyromagnetic_set_time = left_gyromagnetic_set_time;
    }

    public int getLeft_heat_remain_time() {
        return left_heat_remain_time;
    }

    public void setLeft_heat_remain_time(int left_heat_remain_time) {
        this.left_heat_remain_time = left_heat_remain_time;
    }

    public int getLeft_gyromagnetic_remain_time() {
        return left_gyromagnetic_remain_time;
    }

    public void setLeft_gyromagnetic_remain_time(int left_gyromagnetic_remain_time) {
        this.left_gyromagnetic_remain_time = left_gyromagnetic_remain_time;
    }

    public boolean isRight_bed_open() {
        return right_bed_open;
    }

    public void setRight_bed_open(boolean right_bed_open) {
        this.right_bed_open = right_bed_open;
    }

    public boolean isRight_heat_open() {
        return right_heat_open;
    }

    public void setRight_heat_open(boolean right_heat_open) {
        this.right_heat_open = right_heat_open;
    }

    public boolean isRight_gyromagnetic_open() {
        return right_gyromagnetic_open;
    }

    public void setRight_gyromagnetic_open(boolean right_gyromagnetic_open) {
        this.right_gyromagnetic_open = right_gyromagnetic_open;
    }

    public int getRight_heat_set_temp() {
        return right_heat_set_temp;
    }

    public void setRight_heat_set_temp(int right_heat_set_temp) {
        this.right_heat_set_temp = right_heat_set_temp;
    }

    public int getRight_heat_set_time() {
        return right_heat_set_time;
    }

    public void setRight_heat_set_time(int right_heat_set_time) {
        this.right_heat_set_time = right_heat_set_time;
    }

    public int getRight_gyromagnetic_set_time() {
        return right_gyromagnetic_set_time;
    }

    public void setRight_gyromagnetic_set_time(int right_gyromagnetic_set_time) {
        this.right_gyromagnetic_set_time = right_gyromagnetic_set_time;
    }

    public int getRight_heat_remain_time() {
        return right_heat_remain_time;
    }

    public void setRight_heat_remain_time(int right_heat_remain_time) {
        this.right_heat_remain_time = right_heat_remain_time;
    }

    public int getRight_gyromagnetic_remain_time() {
        return right_gyromagnetic_remain_time;
    }

    public void setRight_gyromagnetic_remain_time(int right_gyromagnetic_remain_time) {
        this.right_gyromagnetic_remain_time = right_gyromagnetic_remain_time;
    }

    public boolean isLoudspeaker_open() {
        return loudspeaker_open;
    }

    public void setLoudspeaker_open(boolean loudspeaker_open) {
        this.loudspeaker_open = loudspeaker_open;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getLeft_bed_temp() {
        return left_bed_temp;
    }

    public void setLeft_bed_temp(int left_bed_temp) {
        this.left_bed_temp = left_bed_temp;
    }

    public int getRight_bed_temp() {
        return right_bed_temp;
    }

    public void setRight_bed_temp(int right_bed_temp) {
        this.right_bed_temp = right_bed_temp;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    @Override
    public String toString() {
        // Emits one line per field as a Chinese label, a space and the value, in the order the
        // fields are declared, with a newline after every line including the last. A new instance
        // gives 22 lines beginning 电源 false and 左床垫 false and ending 错误码 0.
        return "电源 " + power + "\n"
                + "左床垫 " + left_bed_open + "\n"
                + "左加热 " + left_heat_open + "\n"
                + "左动磁 " + left_gyromagnetic_open + "\n"
                + "左加热温度 " + left_heat_set_temp + "\n"
                + "左加热时间 " + left_heat_set_time + "\n"
                + "左动磁时间 " + left_gyromagnetic_set_time + "\n"
                + "左加热剩余时间 " + left_heat_remain_time + "\n"
                + "左动磁剩余时间 " + left_gyromagnetic_remain_time + "\n"
                + "右床垫 " + right_bed_open + "\n"
                + "右加热 " + right_heat_open + "\n"
                + "右动磁 " + right_gyromagnetic_open + "\n"
                + "右加热温度 " + right_heat_set_temp + "\n"
                + "右加热时间 " + right_heat_set_time + "\n"
                + "右动磁时间 " + right_gyromagnetic_set_time + "\n"
                + "右加热剩余时间 " + right_heat_remain_time + "\n"
                + "右动磁剩余时间 " + right_gyromagnetic_remain_time + "\n"
                + "音箱 " + loudspeaker_open + "\n"
                + "音量 " + volume + "\n"
                + "左床垫实时温度 " + left_bed_temp + "\n"
                + "右床垫实时温度 " + right_bed_temp + "\n"
                + "错误码 " + error_code + "\n";
    }
}
