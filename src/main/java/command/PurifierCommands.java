package command;

/**
 * 空气净化器串口(UART)指令，十六进制文本：帧头A5 5A、指令码、参数。
 * 设备回的状态帧同样以A5 5A开头，第4字节起为状态(见PurifierView.initState)
 */
public class PurifierCommands {
    private static final byte QUERY = 0x00;
    private static final byte POWER = 0x01;
    private static final byte MODE = 0x02;
    private static final byte TIMER = 0x03;
    private static final byte LOCK = 0x04;
    private static final byte WIND_LEVEL = 0x05;
    private static final byte ANION = 0x06;
    private static final byte STERILIZE = 0x07;

    private static String frame(byte command, int value) {
        // The mask keeps every value to two hex digits. -1 becomes FF, so buildTimerFrame(-1)
        // gives A55A03FF, and 256 wraps to 00.
        return String.format("A55A%02X%02X", command, value & 0xFF);
    }

    public static String buildQueryFrame() {
        return frame(QUERY, 0);
    }

    public static String buildPowerFrame(boolean on) {
        return frame(POWER, on ? 1 : 0);
    }

    /**
     * @param mode 0手动 1自动 2睡眠
     */
    public static String buildModeFrame(byte mode) {
        return frame(MODE, mode);
    }

    /**
     * @param hours 定时关机的小时数，0为取消
     */
    public static String buildTimerFrame(int hours) {
        return frame(TIMER, hours);
    }

    public static String buildLockFrame(boolean on) {
        return frame(LOCK, on ? 1 : 0);
    }

    /**
     * @param level 风速1~4，设备状态里记为0~3
     */
    public static String buildWindLevelFrame(int level) {
        // Shifted to the device's 0-based levels: level 4 is sent as 03, and level 0 would be sent
        // as FF.
        return frame(WIND_LEVEL, level - 1);
    }

    public static String buildAnionFrame(boolean on) {
        return frame(ANION, on ? 1 : 0);
    }

    public static String buildSterilizeFrame(boolean on) {
        return frame(STERILIZE, on ? 1 : 0);
    }
}
