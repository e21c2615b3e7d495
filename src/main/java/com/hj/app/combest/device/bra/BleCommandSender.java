package com.hj.app.combest.device.bra;

import java.util.UUID;

import cn.zfs.blelib.core.BleConnection;

/**
 * 向文胸发送指令：写特征写入 BleCommands 的帧，回复从通知特征上来(ResponseParser)；
 * 请求id为 1000 + 指令码，1000 为开关通知
 */
public class BleCommandSender {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Request id "1000" marks the notify toggle. Command writes use 1000 plus the command code.
     */
    public static void sendCommand1000Flag(BleConnection connection, boolean enable) {
        connection.requestCharacteristicNotification("1000", SERVICE, NOTIFY, enable);
    }

    /** 读电量 */
    public static void sendCommand1004(BleConnection connection) {
        write(connection, BleCommands.readFrame(BleCommands.CMD_BATTERY));
    }

    /** 读当前设置 */
    public static void sendCommand1005(BleConnection connection) {
        write(connection, BleCommands.readFrame(BleCommands.CMD_READ_SETTINGS));
    }

    public static void sendSettingsCommand(BleConnection connection) {
        write(connection, BleCommands.SETTINGS_FRAME);
    }

    public static void sendCommand1013(BleConnection connection) {
        write(connection, BleCommands.FRAME_13);
    }

    private static void write(BleConnection connection, byte[] frame) {
        // The id comes from the command byte: battery 4 gives "1004" and timer 13 gives "1013".
        // The frame is cloned because SETTINGS_FRAME and FRAME_13 are shared and changed in place.
        connection.writeCharacteristicValue(String.valueOf(1000 + frame[2]), SERVICE, WRITE, frame.clone());
    }
}
