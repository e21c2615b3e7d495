package com.hj.app.combest.biz.device.bean;

import java.io.Serializable;

/**
 * 用户绑定或被授权的设备。userType为BIND_USER(绑定者)或AUTH_USER(被授权者)，auth为AUTH时绑定者已授权他人；床垫另有左右/音箱MAC、单双体(mattressType 2为双体)和加热服务
 */
public class Device implements Serializable {
    /**
     * The class is Serializable, and every field must stay serializable too. That is why
     * DeviceCategory also implements Serializable; any field type that does not will make
     * serializing a Device fail.
     */
    private int id;
    private String macAddress;
    private String productName;
    private String models;
    /**
     * Holds the whole category object. Bind and update requests send only its id, as typeId.
     */
    private DeviceCategory type;
    /**
     * String value, either BIND_USER or AUTH_USER.
     */
    private String userType;
    /**
     * Equals AUTH once the binding user has granted access to someone else.
     */
    private String auth;
    /**
     * 2 marks a two-sided mattress.
     */
    private int mattressType;
    /**
     * Left and right side MAC addresses of a mattress, kept apart from macAddress.
     */
    private String leftMacAddress;
    private String rightMacAddress;
    /**
     * MAC address of the mattress's audio speaker.
     */
    private String audioMacAddress;
    private String newAddress;
    private String bluAddress;
    private int heatService;
    private int version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public DeviceCategory getType() {
        return type;
    }

    public void setType(DeviceCategory type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getMattressType() {
        return mattressType;
    }

    public void setMattressType(int mattressType) {
        this.mattressType = mattressType;
    }

    public String getLeftMacAddress() {
        return leftMacAddress;
    }

    public void setLeftMacAddress(String leftMacAddress) {
        this.leftMacAddress = leftMacAddress;
    }

    public String getRightMacAddress() {
        return rightMacAddress;
    }

    public void setRightMacAddress(String rightMacAddress) {
        this.rightMacAddress = rightMacAddress;
    }

    public String getAudioMacAddress() {
        return audioMacAddress;
    }

    public void setAudioMacAddress(String audioMacAddress) {
        this.audioMacAddress = audioMacAddress;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public String getBluAddress() {
        return bluAddress;
    }

    public void setBluAddress(String bluAddress) {
        this.bluAddress = bluAddress;
    }

    public int getHeatService() {
        return heatService;
    }

    public void setHeatService(int heatService) {
        this.heatService = heatService;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
