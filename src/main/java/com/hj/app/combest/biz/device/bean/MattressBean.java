/*
 * Describes one mattress device: addresses for its audio, Bluetooth, left and right units, serial
 * and machine numbers, error details, a heating flag and a version number. Every field is a plain
 * property with a getter and setter. Only version has a non-default initial value.
 */
package com.hj.app.combest.biz.device.bean;

public class MattressBean {

    /**
     * audioMacAddress : 3505200816000001
     * bluAddress : 35052008
     * type : 0
     * errCode : 0
     * serialNumber : SH03F245EK
     * errStr :
     * macNo : 1
     * leftMacAddress : 00070506-1105-0000-0118-010000030001
     * newAddress :
     * rightMacAddress : 000F0506-1105-0000-0E18-0100001A0001
     */
    private int heatService; //1 supports heating function //0 does not support heating function
    /**
     * Addresses and serialNumber are strings, while type and errCode are ints that default to 0.
     */
    private String audioMacAddress;
    private String bluAddress;
    private int type;
    /**
     * errCode and errStr carry the device error together; the sample above pairs code 0 with an
     * empty string.
     */
    private int errCode;
    private String serialNumber;
    private String errStr;
    /**
     * macNo is a String even though the sample value is 1, so compare it as text, for example
     * "1".equals(macNo).
     */
    private String macNo;
    private String leftMacAddress;
    private String newAddress;
    private String rightMacAddress;
    /**
     * version starts at 1 rather than 0, so a bean built without calling setVersion still reports
     * the default version.
     */
    private int version = 1; //1:默认的，2、3、  数字越大，表示版本越高

    /**
     * Returns 0 unless set, which the field comment treats as no heating support.
     */
    public int getHeatService() {
        return heatService;
    }

    public void setHeatService(int heatService) {
        this.heatService = heatService;
    }

    public String getAudioMacAddress() {
        return audioMacAddress;
    }

    public void setAudioMacAddress(String audioMacAddress) {
        this.audioMacAddress = audioMacAddress;
    }

    public String getBluAddress() {
        return bluAddress;
    }

    public void setBluAddress(String bluAddress) {
        this.bluAddress = bluAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public String getLeftMacAddress() {
        return leftMacAddress;
    }

    public void setLeftMacAddress(String leftMacAddress) {
        this.leftMacAddress = leftMacAddress;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public String getRightMacAddress() {
        return rightMacAddress;
    }

    public void setRightMacAddress(String rightMacAddress) {
        this.rightMacAddress = rightMacAddress;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
