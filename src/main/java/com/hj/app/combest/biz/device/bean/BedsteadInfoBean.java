package com.hj.app.combest.biz.device.bean;

/**
 * 床架舒眠姿势：某张床某一侧保存的自定义床架姿势（头部、脚部高度）
 */
public class BedsteadInfoBean {
    private int id;
    private int machineId;
    private int type; // 1左 2右
    /**
     * Name shown for the saved posture.
     */
    private String name;
    /**
     * Head and foot are always set as a pair. BedAlarmBean carries the same pair for the posture
     * at wake-up.
     */
    private int head;
    private int foot;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
