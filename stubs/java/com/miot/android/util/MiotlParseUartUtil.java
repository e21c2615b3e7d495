/* Plain stand-in for the miot purifier cloud's UART helper (not served): a device's raw UART data (one char a byte) as hex text. */
package com.miot.android.util;

public class MiotlParseUartUtil {
    public static String byteToStr(String data) {
        StringBuilder hex = new StringBuilder();
        for (char c : data.toCharArray()) {
            hex.append(String.format("%02X", c & 0xFF));
        }
        return hex.toString();
    }
}
