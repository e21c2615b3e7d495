/*
 * Declares two public byte error-code constants, 0x01 and 0x02.
 */
package com.hj.app.combest.ui.device.matt2024.bean;

/**
 * @Description 蓝牙错误码
 */
public class BlueErrorCode {

    public static final byte CODE_01 = 0x01;

    public static final byte CODE_02 = 0x02;
}
