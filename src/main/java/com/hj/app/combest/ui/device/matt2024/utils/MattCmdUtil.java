/*
 * Builds command frames for the mattress controller. Each command method stamps its own static
 * timestamp field with the current time and builds a payload of a fixed leading byte, a function
 * byte and one value byte. It hands the payload and timestamp to MattSendDataUtil.getCommandData
 * together with the shared product id, so setProductId must be called before any command is built.
 * The status query sends an empty payload. MattResolverUtil compares full-status reports against
 * the query's timestamp, dropping any report stamped earlier and otherwise advancing the timestamp
 * to it.
 */
package com.hj.app.combest.ui.device.matt2024.utils;

public class MattCmdUtil {
    /**
     * Shared by every command frame built here, and written into each frame as a length-prefixed
     * field.
     */
    private static String productId = "";

    public static String getProductId() {
        return productId;
    }

    public static void setProductId(String productId) {
        MattCmdUtil.productId = productId;
    }

    /**
     * Send time in milliseconds of the latest status query. MattResolverUtil also advances it to
     * the stamp of each accepted full-status report, so both classes write it.
     */
    public static long queryStatusTimestamp;
    /**
     * Each field from here on holds the send time of the latest command of its kind. It is written
     * just before that command's frame is built and is reused as that frame's timestamp.
     */
    public static long leftBedTimestamp;
    public static long leftGyromagnetTimestamp;
    public static long leftGyromagnetSetTimeTimestamp;
    public static long leftHeatTimestamp;
    public static long leftHeatSetTempTimestamp;
    public static long leftHeatSetTimeTimestamp;
    public static long vboxMicSwitchTimestamp;
    public static long vboxVolumeTimestamp;
    public static long monitorSwitchTimestamp;
    public static long powerTimestamp;
    public static long rightBedTimestamp;
    public static long rightGyromagnetTimestamp;
    public static long rightGyromagnetSetTimeTimestamp;
    public static long rightHeatTimestamp;
    public static long rightHeatSetTempTimestamp;
    public static long rightHeatSetTimeTimestamp;
    public static long alarmLevelTimestamp;

    /**
     * 打开或关闭智能床垫的总电源
     *
     * @param deviceId   设备ID
     * @return 返回指令
     */
    public static byte[] setPowerSwitch(String deviceId, boolean isOpen) {
        // Reading the clock once and reusing the value keeps the stored field and the stamp inside
        // the frame identical.
        powerTimestamp = System.currentTimeMillis();
        // Function byte 1. The flag becomes value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 1, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, powerTimestamp);
        return data;
    }

    /**
     * 查询床垫的当前状态，返回指令
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] getQueryStatus(String deviceId) {
        // Resetting this baseline makes MattResolverUtil discard any full-status report stamped
        // before this query was built.
        queryStatusTimestamp = System.currentTimeMillis();
        // With an empty payload the frame ends right after the 8-byte timestamp, and no function
        // byte is sent.
        byte[] payload = new byte[]{};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, queryStatusTimestamp);
        return data;
    }

    /**
     * 设置床垫监控的开关，返回指令
     *
     * @param deviceId 设备ID
     * @param value    监控开关的参数
     * @return 返回指令
     */
    public static byte[] setMonitorSwitchOpen(String deviceId, int value) {
        monitorSwitchTimestamp = System.currentTimeMillis();
        // Function byte 23. The int is cast to byte, so only its low 8 bits are sent: 2 is sent as
        // 2, and 258 is also sent as 2.
        byte[] payload = new byte[]{-47, 23, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, monitorSwitchTimestamp);
        return data;
    }

    /**
     * 设置监控报警灵敏度，返回指令
     *
     * @param deviceId 设备ID
     * @param value    报警灵敏度的参数
     * @return 返回指令
     */
    public static byte[] setAlarmLevelOpen(String deviceId, int value) {
        alarmLevelTimestamp = System.currentTimeMillis();
        // Function byte 24, with the value cut to one byte in the same way.
        byte[] payload = new byte[]{-47, 24, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, alarmLevelTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫加热模式定时，返回指令
     *
     * @param deviceId 设备ID
     * @param value    定时时长
     * @return 返回指令
     */
    public static byte[] setLeftHeatTime(String deviceId, int value) {
        leftHeatSetTimeTimestamp = System.currentTimeMillis();
        // Function byte 6. The duration must fit in one byte to arrive unchanged.
        byte[] payload = new byte[]{-47, 6, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftHeatSetTimeTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫加热温度，返回指令
     *
     * @param deviceId 设备ID
     * @param value    加热温度
     * @return 返回指令
     */
    public static byte[] setLeftHeatTemp(String deviceId, int value) {
        leftHeatSetTempTimestamp = System.currentTimeMillis();
        // Function byte 5. A temperature of 40 is sent as the single byte 40.
        byte[] payload = new byte[]{-47, 5, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftHeatSetTempTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫加热开关，返回指令
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setLeftHeatSwitch(String deviceId, boolean isOpen) {
        leftHeatTimestamp = System.currentTimeMillis();
        // Function byte 3, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 3, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftHeatTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫旋磁时长
     *
     * @param deviceId 设备ID
     * @param value    旋磁时长
     * @return 返回指令
     */
    public static byte[] setLeftGyromagneticTime(String deviceId, int value) {
        leftGyromagnetSetTimeTimestamp = System.currentTimeMillis();
        // Function byte 7, with the duration cut to its low byte.
        byte[] payload = new byte[]{-47, 7, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftGyromagnetSetTimeTimestamp);
        return data;
    }

    /**
     * 设置床垫右床垫旋磁时长
     *
     * @param deviceId 设备ID
     * @param value    旋磁时长
     * @return 返回指令
     */
    public static byte[] setRightGyromagneticTime(String deviceId, int value) {
        rightGyromagnetSetTimeTimestamp = System.currentTimeMillis();
        // Function byte 15, the right-side counterpart of function byte 7.
        byte[] payload = new byte[]{-47, 15, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightGyromagnetSetTimeTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫旋磁开关
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setLeftGyromagneticSwitch(String deviceId, boolean isOpen) {
        leftGyromagnetTimestamp = System.currentTimeMillis();
        // Function byte 4, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 4, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftGyromagnetTimestamp);
        return data;
    }

    /**
     * 设置床垫左床垫开关
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setLeftBedSwitch(String deviceId, boolean isOpen) {
        leftBedTimestamp = System.currentTimeMillis();
        // Function byte 2, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 2, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, leftBedTimestamp);
        return data;
    }

    /**
     * 设置床垫右床垫开关
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setRightBedSwitch(String deviceId, boolean isOpen) {
        rightBedTimestamp = System.currentTimeMillis();
        // Function byte 10. Each right-side function byte is its left-side counterpart plus 8: bed
        // 2/10, heat 3/11, gyromagnet 4/12, temperature 5/13, heat timer 6/14 and gyromagnet timer
        // 7/15.
        byte[] payload = new byte[]{-47, 10, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightBedTimestamp);
        return data;
    }

    /**
     * 设置床垫的右床垫旋磁开关
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setRightGyromagneticSwitch(String deviceId, boolean isOpen) {
        rightGyromagnetTimestamp = System.currentTimeMillis();
        // Function byte 12, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 12, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightGyromagnetTimestamp);
        return data;
    }

    /**
     * 设置床垫右床垫加热开关，返回指令
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setRightHeatSwitch(String deviceId, boolean isOpen) {
        rightHeatTimestamp = System.currentTimeMillis();
        // Function byte 11, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 11, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightHeatTimestamp);
        return data;
    }

    /**
     * 设置床垫的右床垫加热时长
     *
     * @param deviceId 设备ID
     * @param value    加热时长
     * @return 返回指令
     */
    public static byte[] setRightHeatTime(String deviceId, int value) {
        rightHeatSetTimeTimestamp = System.currentTimeMillis();
        // Function byte 14, with the duration cut to its low byte.
        byte[] payload = new byte[]{-47, 14, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightHeatSetTimeTimestamp);
        return data;
    }

    /**
     * 设置床垫的右床垫加热温度
     *
     * @param deviceId 设备ID
     * @param value    加热温度
     * @return 返回指令
     */
    public static byte[] setRightHeatTemp(String deviceId, int value) {
        rightHeatSetTempTimestamp = System.currentTimeMillis();
        // Function byte 13, with the temperature cut to its low byte.
        byte[] payload = new byte[]{-47, 13, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, rightHeatSetTempTimestamp);
        return data;
    }

    /**
     * 设置蓝牙音箱mic开关
     *
     * @param deviceId 设备ID
     * @return 返回指令
     */
    public static byte[] setLoudspeakerOpen(String deviceId, boolean isOpen) {
        vboxMicSwitchTimestamp = System.currentTimeMillis();
        // Function byte 18, value 1 for on and 0 for off.
        byte[] payload = new byte[]{-47, 18, (byte) (isOpen ? 1 : 0)};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, vboxMicSwitchTimestamp);
        return data;
    }

    /**
     * 设置蓝牙音箱的音量
     *
     * @param deviceId 设备ID
     * @param value    蓝牙音箱的音量参数
     * @return 返回指令
     */
    public static byte[] setLoudspeakerVolume(String deviceId, int value) {
        vboxVolumeTimestamp = System.currentTimeMillis();
        // Function byte 19, with the volume cut to its low byte.
        byte[] payload = new byte[]{-47, 19, (byte) value};
        byte[] data = MattSendDataUtil.getCommandData(getProductId(), deviceId, payload, vboxVolumeTimestamp);
        return data;
    }


}
