/*
 * Holds one snapshot of an electric bed's state: power, light, heat, gyromagnetic and speaker
 * switches, their set and remaining times, head, foot and hardness values per side, per-side lists
 * of custom head/foot modes, volume and an error code. Setters store values as given, and toString
 * joins them all into one labelled line. The two custom-mode lists are held by reference and must
 * be set before toString is called.
 */
package com.hj.app.combest.bean;

import java.util.List;

public class ElectricBedNodeBean {
    private boolean power;            //电源开关
    private boolean light_open;    //床底灯
    private boolean heat_open;        //加热开关
    private boolean gyromagnetic_open;        //动磁开关
    /**
     * Heat setting is in hours while the heat countdown is in minutes, so a 2-hour setting is 120
     * in the units of heat_remain_time; convert before comparing the two.
     */
    private int heat_set_time;    //加热设定时间 单位:小时
    private int gyromagnetic_set_time;//动磁设定时间 单位:分钟
    private int heat_remain_time;        //加热剩余时间 单位:分钟
    private int gyromagnetic_remain_time;    //动磁剩余时间 单位:分钟

    //head_left    左头部高度
    //head_right    右头部高度
    private int head_left;
    private int head_right;
    //foot    脚部高度
    private int foot;
    //hardness_left    左床垫硬度
    //hardness_right    右床垫硬度
    private int hardness_left;
    private int hardness_right;
    /**
     * Stored separately from head_left, head_right and foot; the class keeps no link between a
     * persistent value and its plain counterpart, so updating one does not change the other.
     */
    private int persistent_head_left;
    private int persistent_head_right;
    private int persistent_foot;
    //自定义状态
    private List<BedSteadMode> customModeLeft;
    private List<BedSteadMode> customModeRight;

    private boolean loudspeaker_open;//音箱开关
    private int volume;//音量
    /**
     * Stored as a raw int; this class assigns no meaning to particular codes.
     */
    private int error_code;

    /**
     * Returns the stored list itself, so changes the caller makes to it change this bean's state
     * too.
     */
    public List<BedSteadMode> getCustomModeLeft() {
        return customModeLeft;
    }

    public List<BedSteadMode> getCustomModeRight() {
        return customModeRight;
    }

    public int getError_code() {
        return error_code;
    }

    public int getFoot() {
        return foot;
    }

    public int getGyromagnetic_remain_time() {
        return gyromagnetic_remain_time;
    }

    public int getGyromagnetic_set_time() {
        return gyromagnetic_set_time;
    }

    public int getHardness_left() {
        return hardness_left;
    }

    public int getHardness_right() {
        return hardness_right;
    }

    public int getHead_left() {
        return head_left;
    }

    public int getHead_right() {
        return head_right;
    }

    public int getHeat_remain_time() {
        return heat_remain_time;
    }

    public int getHeat_set_time() {
        return heat_set_time;
    }

    public int getPersistent_foot() {
        return persistent_foot;
    }

    public int getPersistent_head_left() {
        return persistent_head_left;
    }

    public int getPersistent_head_right() {
        return persistent_head_right;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isGyromagnetic_open() {
        return gyromagnetic_open;
    }

    public boolean isHeat_open() {
        return heat_open;
    }

    public boolean isLight_open() {
        return light_open;
    }

    public boolean isLoudspeaker_open() {
        return loudspeaker_open;
    }

    public boolean isPower() {
        return power;
    }

    public void setCustomModeLeft(List<BedSteadMode> customModeLeft) {
        this.customModeLeft = customModeLeft;
    }

    public void setCustomModeRight(List<BedSteadMode> customModeRight) {
        this.customModeRight = customModeRight;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setFoot(int foot) {
        this.foot = foot;
    }

    public void setGyromagnetic_open(boolean gyromagnetic_open) {
        this.gyromagnetic_open = gyromagnetic_open;
    }

    public void setGyromagnetic_remain_time(int gyromagnetic_remain_time) {
        this.gyromagnetic_remain_time = gyromagnetic_remain_time;
    }

    public void setGyromagnetic_set_time(int gyromagnetic_set_time) {
        this.gyromagnetic_set_time = gyromagnetic_set_time;
    }

    public void setHardness_left(int hardness_left) {
        this.hardness_left = hardness_left;
    }

    public void setHardness_right(int hardness_right) {
        this.hardness_right = hardness_right;
    }

    public void setHead_left(int head_left) {
        this.head_left = head_left;
    }

    public void setHead_right(int head_right) {
        this.head_right = head_right;
    }

    public void setHeat_open(boolean heat_open) {
        this.heat_open = heat_open;
    }

    public void setHeat_remain_time(int heat_remain_time) {
        this.heat_remain_time = heat_remain_time;
    }

    public void setHeat_set_time(int heat_set_time) {
        this.heat_set_time = heat_set_time;
    }

    public void setLight_open(boolean light_open) {
        this.light_open = light_open;
    }

    public void setLoudspeaker_open(boolean loudspeaker_open) {
        this.loudspeaker_open = loudspeaker_open;
    }

    public void setPersistent_foot(int persistent_foot) {
        this.persistent_foot = persistent_foot;
    }

    public void setPersistent_head_left(int persistent_head_left) {
        this.persistent_head_left = persistent_head_left;
    }

    public void setPersistent_head_right(int persistent_head_right) {
        this.persistent_head_right = persistent_head_right;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // Requires customModeLeft and customModeRight to be non-null, since both are iterated
        // directly; a null list throws NullPointerException. Each mode becomes a newline followed
        // by head, " - " and foot, e.g. head 30 and foot 10 give the line "30 - 10"; an empty list
        // contributes nothing.
        StringBuilder sbLeft = new StringBuilder();
        for (BedSteadMode bedSteadMode : customModeLeft) {
            sbLeft.append("\n");
            sbLeft.append(bedSteadMode.getHead());
            sbLeft.append(" - ");
            sbLeft.append(bedSteadMode.getFoot());
        }
        StringBuilder sbRight = new StringBuilder();
        for (BedSteadMode bedSteadMode : customModeRight) {
            sbRight.append("\n");
            sbRight.append(bedSteadMode.getHead());
            sbRight.append(" - ");
            sbRight.append(bedSteadMode.getFoot());
        }
        // A field appears in this string only because it is named here; a new field must be
        // appended to show up.
        return "电源 " + power + ", 床底灯 " + light_open + ", 加热开关 " + heat_open + ", 动磁开关 " + gyromagnetic_open +
                ", 加热时长（小时） " + heat_set_time + ", 动磁时长（分钟）" + gyromagnetic_set_time +
                ", 加热剩余时间（分钟）" + heat_remain_time + ", 动磁剩余时间（分钟）" + gyromagnetic_remain_time +
                ", 左头部高度 " + head_left +
                ", 右头部高度 " + head_right + ", 腿部高度 " + foot + ", 左床垫硬度 " + hardness_left +
                ", 右床垫硬度 " + hardness_right + ", 左头部高度持续控制 " + persistent_head_left +
                ", 右头部高度持续控制 " + persistent_head_right + ", 脚部高度持续控制 " + persistent_foot +
                ", 左床垫自定义模式 " + sbLeft.toString() +
                ", 右床垫自定义模式 " + sbRight.toString() +
                ", 音箱开关 " + loudspeaker_open + ", 音量 " + volume + ", 错误码 " + error_code;
    }

    /**
     * Non-static inner class, so every instance needs an enclosing ElectricBedNodeBean and keeps a
     * reference to it; creating one outside the bean takes the form bean.new BedSteadMode().
     */
    public class BedSteadMode {
        private int head;
        private int foot;

        public int getFoot() {
            return foot;
        }

        public int getHead() {
            return head;
        }

        /**
         * Head and foot are independent ints with no range check; toString prints them in
         * head-then-foot order.
         */
        public void setFoot(int foot) {
            this.foot = foot;
        }

        public void setHead(int head) {
            this.head = head;
        }
    }
}
