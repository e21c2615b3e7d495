package com.hj.app.combest.bean;

/**
 * 与设备中转服务器之间的一条消息：cmd 1 握手、2 心跳，其余为设备数据
 */
public class MsgData {
    /**
     * 1 handshake, 2 heartbeat; other values carry device data in data.
     */
    private int cmd;
    private String userId;
    private String userType;
    private String macAddress;
    private int status;
    /**
     * The same array is stored and returned without a copy, so changes by either side show in
     * both.
     */
    private byte[] data;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
