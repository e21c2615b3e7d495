package com.hj.app.combest.ui.device.mattress.mqtt.utils;

import com.hj.app.combest.device.mqtt.FrameBuilder;

public class MattressCommandUtil {
    private static final String productId = "";

    public static byte[] getQueryStatus(String device_id) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLoudspeakerOpen(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLoudspeakerVolume(String device_id, int nValue) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setPowerSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftBedSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftHeatSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftGyromagneticSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftHeatTemp(String device_id, int nTemp) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftHeatTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setLeftGyromagneticTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightBedSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightHeatSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightGyromagneticSwitch(String device_id, boolean bOpen) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightHeatTemp(String device_id, int nTemp) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightHeatTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }

    public static byte[] setRightGyromagneticTime(String device_id, int nTime) {
        return FrameBuilder.buildFrame(productId, device_id, new byte[]{});
    }
}
