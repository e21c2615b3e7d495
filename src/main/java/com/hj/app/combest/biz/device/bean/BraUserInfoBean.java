package com.hj.app.combest.biz.device.bean;

/**
 * 文胸使用者的资料，按设备(machineId)保存；bust 为 "胸围-罩杯"，如 "80-B"
 */
public class BraUserInfoBean {
    /**
     * One record per device, keyed by machineId rather than by app user.
     */
    private int machineId;
    private String userName;
    private String birth;
    private int height;
    private int weight;
    /**
     * Band size and cup joined by a hyphen. For example, "75-C" is band 75, cup C.
     */
    private String bust;

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBust() {
        return bust;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }
}
