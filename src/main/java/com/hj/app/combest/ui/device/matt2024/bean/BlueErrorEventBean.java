package com.hj.app.combest.ui.device.matt2024.bean;

/**
 * 床垫经蓝牙上报的错误：错误码见 BlueErrorCode
 */
public class BlueErrorEventBean {
    /**
     * Holds exactly what setErrorCode was given; 0 until it is called.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "BlueErrorEventBean{errorCode=" + errorCode + "}";
    }
}
