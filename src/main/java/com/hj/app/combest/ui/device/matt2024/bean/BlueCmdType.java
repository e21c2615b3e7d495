/*
 * Declares two public byte constants for command codes.
 */
package com.hj.app.combest.ui.device.matt2024.bean;

public class BlueCmdType {

    /**
     * 获取WIFI MAC地址
     */
    public static final byte GET_WIFI_MAC = 0x01;

    /**
     * Cast required: 0xE1 is 225, above byte range, so it is stored as -31.
     */
    public static final byte CMD_ERROR = (byte) 0xE1;
}
