/*
 * Holds mattress query fields: an id, a serial number, three MAC address strings, a long ctime,
 * type and heatService ints, a new address and a keyword, each with a getter and setter that do no
 * checking. Callers set only the fields they need. The rest stay null for strings and 0 for
 * numbers, so a 0 cannot be told apart from an unset value.
 */
package com.hj.app.combest.biz.device.params;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so the whole object can go through Java serialization
 * with no extra handling.
 */
public class MattressQueryParams implements Serializable {
    private String macNo;

    private int id;

    private String serialNumber;

    private String leftMacAddress;

    private String rightMacAddress;

    private String audioMacAddress;

    /**
     * This is the only long field; apart from the strings, the other fields are ints.
     */
    private long ctime;

    private int type;

    private int heatService;

    private String newAddress;

    private String keyword;

    public String getMacNo() {
        return macNo;
    }

    public int getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLeftMacAddress() {
        return leftMacAddress;
    }

    public String getRightMacAddress() {
        return rightMacAddress;
    }

    public String getAudioMacAddress() {
        return audioMacAddress;
    }

    public long getCtime() {
        return ctime;
    }

    public int getType() {
        return type;
    }

    public int getHeatService() {
        return heatService;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setLeftMacAddress(String leftMacAddress) {
        this.leftMacAddress = leftMacAddress;
    }

    public void setRightMacAddress(String rightMacAddress) {
        this.rightMacAddress = rightMacAddress;
    }

    public void setAudioMacAddress(String audioMacAddress) {
        this.audioMacAddress = audioMacAddress;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeatService(int heatService) {
        this.heatService = heatService;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
