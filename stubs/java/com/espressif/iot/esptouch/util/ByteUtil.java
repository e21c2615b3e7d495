/* Stand-in for EspTouch's ByteUtil (com.espressif, not served): the called members only. */
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }

    public static char convertByte2Uint8(byte b) {
        return (char) (b & 0xff);
    }

    public static byte convertUint8toByte(char u8) {
        return (byte) u8;
    }

    /** The high and the low four bits of an unsigned byte: 0xa5 gives {0x0a, 0x05}. */
    public static byte[] splitUint8To2bytes(char u8) {
        return new byte[]{(byte) ((u8 >> 4) & 0x0f), (byte) (u8 & 0x0f)};
    }

    /** Two four-bit halves back into one byte: {0x0a, 0x05} gives 0xa5. */
    public static byte combine2bytesToOne(byte high, byte low) {
        return (byte) ((high & 0x0f) << 4 | (low & 0x0f));
    }

    public static char combine2bytesToU16(byte high, byte low) {
        return (char) ((high & 0xff) << 8 | (low & 0xff));
    }

    public static String convertByte2HexString(byte b) {
        return Integer.toHexString(b & 0xff);
    }

    public static String convertU8ToHexString(char u8) {
        return Integer.toHexString(u8);
    }

    /** A frame of the given length: EspTouch carries each code in the length of a datagram. */
    public static byte[] genSpecBytes(char length) {
        return new byte[length];
    }
}
