/*
 * Builds the byte frames the app sends to a mattress over MQTT, one static method per action. Each
 * method passes FrameBuilder.buildFrame the shared product id constant, the caller's device id and
 * a short payload, then returns the frame as is. No state is kept between calls, so any method can
 * be called in any order.
 */
package com.hj.app.combest.ui.device.mattress.mqtt.utils;

import com.hj.app.combest.device.mqtt.FrameBuilder;

/**
 * 床垫(MQTT)指令：查询为 0xB1；设置为 0xD1、字段号、值，字段号为该值在上报状态中的位置加 1
 */
public class MattressCommandUtil {
    /**
     * Shared by every frame built here, so changing it changes the product id of all commands at
     * once.
     */
    private static final String productId = "";

    public static byte[] getQueryStatus(String device_id) {
        // The payload is the lone query byte, with no field number or value.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xB1});
    }

    public static byte[] setLoudspeakerOpen(String device_id, boolean bOpen) {
        // Field 18 lines up with status byte 17, which the resolver stores as the mic switch.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 18, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setLoudspeakerVolume(String device_id, int nValue) {
        // The cast keeps only the low 8 bits, so 300 is sent as 44 and -1 as 0xFF. Field 19 lines
        // up with status byte 18.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 19, (byte) nValue});
    }

    public static byte[] setPowerSwitch(String device_id, boolean bOpen) {
        // Booleans become 1 or 0. Field 1 lines up with status byte 0, which the resolver reads as
        // on only when it equals 1.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 1, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setLeftBedSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 2, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setLeftHeatSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 3, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setLeftGyromagneticSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 4, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setLeftHeatTemp(String device_id, int nTemp) {
        // Example: a temperature of 45 gives the payload D1 05 2D, and status byte 4 reports it
        // back.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 5, (byte) nTemp});
    }

    public static byte[] setLeftHeatTime(String device_id, int nTime) {
        // Field 6 matches status byte 5.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 6, (byte) nTime});
    }

    public static byte[] setLeftGyromagneticTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 7, (byte) nTime});
    }

    public static byte[] setRightBedSwitch(String device_id, boolean bOpen) {
        // Right-side fields start at 10. No setter here uses fields 8 and 9, which match status
        // bytes 7 and 8, the left remaining times.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 10, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setRightHeatSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 11, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setRightGyromagneticSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 12, (byte) (bOpen ? 1 : 0)});
    }

    public static byte[] setRightHeatTemp(String device_id, int nTemp) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 13, (byte) nTemp});
    }

    public static byte[] setRightHeatTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 14, (byte) nTime});
    }

    public static byte[] setRightGyromagneticTime(String device_id, int nTime) {
        // This is the last setter, for field 15 (status byte 14). Fields 16 and 17, the right
        // remaining times, have no setter.
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{(byte) 0xD1, 15, (byte) nTime});
    }
}
