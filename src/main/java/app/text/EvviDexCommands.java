/*
 * Builds hex text commands for the device. Every builder fills a four-byte payload of command
 * code, protocol version 0x01, one argument byte and checksum, turns it into hex with
 * PhoneValidator.bytesToHex, and wraps that between "F1F1" and "7E". The checksum must be set
 * last, because it sums the three bytes written before it.
 */
package app.text;

import com.hj.app.combest.util.PhoneValidator;

public class EvviDexCommands implements EspCommandCodes {
    private static final String FRAME_PREFIX = "F1F1";
    private static final String FRAME_SUFFIX = "7E";
    private static final byte PROTOCOL_VERSION = 0x01;

    public static final byte MODE_OFF = 0x00;
    public static final byte MODE_ON = 0x01;
    public static final byte MODE_AUTO = 0x02;

    public static final byte STATE_OFF = 0x00;
    public static final byte STATE_ON = 0x01;

    // Low byte of the sum of all bytes except the last (checksum) slot.
    private static byte checksum(byte[] payload) {
        int total = 0;
        // The loop stops before the last index, which is the checksum slot that callers leave at 0
        // until this returns.
        for (int i = 0; i < payload.length - 1; i++) {
            total += payload[i] & 0xFF;
        }

        // Reduces the sum toward one byte by subtraction. A total of exactly 0x100 stays, but the
        // byte cast turns it into 0, so the result is the low byte.
        while (total > 0x100) {
            total -= 0x100;
        }

        return (byte) total;
    }

    public static String buildQueryFrame() {
        byte[] payload = new byte[4];
        // The query frame puts the frame-head value in the command slot, so its checksum is 0xF0 +
        // 0x01 + 0x00 = 0xF1.
        payload[0] = FRAME_HEAD;
        payload[1] = PROTOCOL_VERSION;
        payload[2] = 0x00;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildRelayFrame(boolean enabled) {
        byte[] payload = new byte[4];
        payload[0] = CMD_RELAY;
        payload[1] = PROTOCOL_VERSION;
        // Example: enabled true gives the bytes 06 01 01, so the checksum is 0x08.
        payload[2] = enabled ? STATE_ON : STATE_OFF;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildPowerFrame(boolean enabled) {
        byte[] payload = new byte[4];
        payload[0] = CMD_POWER;
        payload[1] = PROTOCOL_VERSION;
        payload[2] = enabled ? STATE_ON : STATE_OFF;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildLevelFrame(byte value) {
        byte[] payload = new byte[4];
        payload[0] = CMD_LEVEL;
        payload[1] = PROTOCOL_VERSION;
        payload[2] = value;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildModeFrame(boolean enabled) {
        byte[] payload = new byte[4];
        payload[0] = CMD_MODE;
        payload[1] = PROTOCOL_VERSION;
        payload[2] = enabled ? STATE_ON : STATE_OFF;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildLockFrame(boolean enabled) {
        byte[] payload = new byte[4];
        payload[0] = CMD_LOCK;
        payload[1] = PROTOCOL_VERSION;
        payload[2] = enabled ? STATE_ON : STATE_OFF;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildTimerFrame(int minutes) {
        byte[] payload = new byte[4];
        payload[0] = CMD_TIMER;
        payload[1] = PROTOCOL_VERSION;
        // The cast keeps only the low eight bits, so 300 minutes is sent as 44.
        payload[2] = (byte) minutes;
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }

    public static String buildOffsetFrame(int rawValue) {
        byte[] payload = new byte[4];
        payload[0] = CMD_OFFSET;
        payload[1] = PROTOCOL_VERSION;
        // The argument goes out one below rawValue: 3 is sent as 0x02, and 0 wraps to 0xFF.
        payload[2] = (byte) (rawValue - 1);
        payload[3] = checksum(payload);
        return FRAME_PREFIX + PhoneValidator.bytesToHex(payload) + FRAME_SUFFIX;
    }
}
