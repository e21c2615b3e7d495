/*
 * Holds one stored mattress settings row: id, MAC address, switch state, and each side's
 * temperature, heat time and gyromagnet time. It is a plain mutable bean; MattressController fills
 * it from device status and persists it through its DAO.
 */
package com.hj.app.combest.device.mattress;

public class MattressSettingsRecord {

    public MattressSettingsRecord(){}

    /**
     * For each side, left first, the arguments run gyromagnet time, heat time, temperature, which
     * differs from the field order below; swapping two of these ints still compiles.
     */
    public MattressSettingsRecord(long id, boolean switchOn, String mac, int gyTimeLeft, int heatTimeLeft, int tempLeft,int gyTimeRight, int heatTimeRight, int tempRight)
    {
        this.id=id;
        this.switchOn = switchOn;
        this.macAddress = mac;
        this.leftGyroTime = gyTimeLeft;
        this.leftHeatTime=heatTimeLeft;
        this.leftTemp=tempLeft;
        this.rightGyroTime = gyTimeRight;
        this.rightHeatTime = heatTimeRight;
        this.rightTemp=tempRight;
    }
    private long id;


    public long getId() {
        return id;
    }

    private String macAddress;
    private boolean switchOn ;
    private int leftTemp;
    private int rightTemp;
    private int leftHeatTime;
    private int rightHeatTime;
    private int leftGyroTime;      //旋磁时间
    private int rightGyroTime;

    public int getLeftGyroTime() {
        return leftGyroTime;
    }

    public int getRightGyroTime() {
        return rightGyroTime;
    }

    public void setLeftGyroTime(int leftGyroTime) {
        this.leftGyroTime = leftGyroTime;
    }

    public void setRightGyroTime(int rightGyroTime) {
        this.rightGyroTime = rightGyroTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }



    public void setLeftTemp(int leftTemp) {
        this.leftTemp = leftTemp;
    }

    public void setRightTemp(int rightTemp) {
        this.rightTemp = rightTemp;
    }

    public void setLeftHeatTime(int leftHeatTime) {
        this.leftHeatTime = leftHeatTime;
    }

    public void setRightHeatTime(int rightHeatTime) {
        this.rightHeatTime = rightHeatTime;
    }



    public String getMacAddress() {
        return macAddress;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public int getLeftTemp() {
        return leftTemp;
    }

    public int getRightTemp() {
        return rightTemp;
    }

    public int getLeftHeatTime() {
        return leftHeatTime;
    }

    public int getRightHeatTime() {
        return rightHeatTime;
    }


    @Override
    public String toString(){
        // Multi-line dump for logging; switchOn is left out, and the last three labels have no
        // equals sign.
        return "id = " + id + "\n" +
               "macAddress = " + macAddress + "\n" +
                "left_gy_time = " + leftGyroTime + "\n" +
                "right_gy_time = " + rightGyroTime + "\n" +
                "left_temp = " + leftTemp + "\n" +
                "right_temp " + rightTemp + "\n" +
                "left_heat_time " + leftHeatTime + "\n" +
                "right_heat_time " + rightHeatTime ;
    }
}
