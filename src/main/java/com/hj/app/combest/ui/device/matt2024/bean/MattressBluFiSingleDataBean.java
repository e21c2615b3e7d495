package com.hj.app.combest.ui.device.matt2024.bean;

/**
 * 床垫单独上报的一条指令数据：指令字节、设备时间戳及其格式化的时间
 */
public class MattressBluFiSingleDataBean {
    /**
     * The array is kept and returned by reference, so later changes by the caller show through.
     */
    private byte[] cmdData;
    private long timestamp;
    /**
     * Set separately; nothing here keeps it in step with timestamp.
     */
    private String time;

    public byte[] getCmdData() {
        return cmdData;
    }

    public void setCmdData(byte[] cmdData) {
        this.cmdData = cmdData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
