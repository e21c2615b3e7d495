/* Stand-in for EspTouch's CRC8 (com.espressif, not served): CRC-8/MAXIM (reflected 0x31, start 0). */
package com.espressif.iot.esptouch.util;

import java.util.zip.Checksum;

public class CRC8 implements Checksum {
    private int value;

    @Override
    public void update(int b) {
        value ^= b & 0xff;
        for (int bit = 0; bit < 8; bit++) {
            value = (value & 1) != 0 ? (value >>> 1) ^ 0x8c : value >>> 1;
        }
    }

    @Override
    public void update(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            update(bytes[i]);
        }
    }

    public void update(byte[] bytes) {
        update(bytes, 0, bytes.length);
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public void reset() {
        value = 0;
    }
}
