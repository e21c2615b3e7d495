package com.hj.app.combest.biz.device.bean;

/**
 * 床垫软硬度：某张床某一侧保存的软硬度预设
 */
public class BedHardnessBean {
    /**
     * Record id. deleteInfo sends only this, with machineId and type left at 0.
     */
    private int id;
    private int machineId;
    private int type; // 1左 2右
    /**
     * Set only by saveInfo. getInfo and deleteInfo send it as 0.
     */
    private int softness;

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

    public int getSoftness() {
        return softness;
    }

    public void setSoftness(int softness) {
        this.softness = softness;
    }
}
