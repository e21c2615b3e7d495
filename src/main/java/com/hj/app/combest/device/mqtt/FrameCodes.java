/*
 * Holds frame identification codes as signed bytes, so each value's high bit makes it negative in
 * Java.
 */
package com.hj.app.combest.device.mqtt;

/**
 * 帧标识码
 *
 */
public class FrameCodes {
    public static final byte CODE_A1 = (byte) 0xA1;
    public static final byte CODE_A0 = (byte) 0xA0;
    public static final byte CODE_B1 = (byte) 0xB1;
    public static final byte CODE_C1 = (byte) 0xC1;
    public static final byte CODE_C2 = (byte) 0xC2;
    public static final byte CODE_D1 = (byte) 0xD1;
}
