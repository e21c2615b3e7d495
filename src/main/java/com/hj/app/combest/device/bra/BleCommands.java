package com.hj.app.combest.device.bra;

/**
 * 文胸的蓝牙指令帧：0x55 0xAA 帧头，[2] 指令码，[3] 数据长度，其后为数据。
 * 设置帧(指令8)的数据为 开关(0x01 开)、模式、保留、强度等级，也是当前设置的副本：
 * 读到的设置(指令5的回复)和授权用户远程发来的设置都写进它；定时帧(指令13)的数据为定时等级(每级5分钟)。
 */
public class BleCommands {
    public static final byte HEAD_0 = 0x55;
    public static final byte HEAD_1 = (byte) 0xAA;
    public static final byte CMD_BATTERY = 4;        // 读电量
    public static final byte CMD_READ_SETTINGS = 5;  // 读当前设置
    public static final byte CMD_SETTINGS = 8;       // 写设置
    public static final byte CMD_TIMER = 13;         // 定时

    /**
     * 8 bytes: header, command, length 4, then switch, mode, reserved and strength. The defaults
     * are off, dredge, 0 and level 3.
     */
    public static final byte[] SETTINGS_FRAME = {HEAD_0, HEAD_1, CMD_SETTINGS, 4, 0x00, ModeCodes.MODE_DREDGE, 0x00, 3};
    /**
     * The default timer level is 3, which is 15 minutes.
     */
    public static final byte[] FRAME_13 = {HEAD_0, HEAD_1, CMD_TIMER, 1, 3};

    /** 无数据的读取帧 */
    public static byte[] readFrame(byte cmd) {
        // Returns a new array on each call, unlike the shared frames.
        return new byte[]{HEAD_0, HEAD_1, cmd, 0};
    }

    public static void setSettingsFlag(boolean on) {
        SETTINGS_FRAME[4] = (byte) (on ? 0x01 : 0x00);
    }

    public static void setSettingsByte5(byte mode) {
        SETTINGS_FRAME[5] = mode;
    }

    public static void setSettingsByte7(byte strength) {
        SETTINGS_FRAME[7] = strength;
    }

    public static void setFrame13Value(byte timeLevel) {
        FRAME_13[4] = timeLevel;
    }

    /** 把另一设置帧(或指令5的回复)的数据部分抄进当前设置 */
    public static void updateSettingsFrom(byte[] frame) {
        // Copies data bytes 4 to 7. The source frame needs at least 8 bytes.
        System.arraycopy(frame, 4, SETTINGS_FRAME, 4, 4);
    }
}
