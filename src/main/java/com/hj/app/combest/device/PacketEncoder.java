/*
 * Builds the integer code stream for a type string and a message. The constructor writes ten
 * rounds. Each round holds a 1-2-3-4 preamble, a four-code header repeated 20 times, and then 15
 * repeats of a four-code length block followed by the data in checksummed chunks of up to 4 bytes.
 * The data is the message, then a random salt character, then the type. The high bits of each code
 * act as a tag: 0x00–0x70 nibble groups for the header and length, 0x80 for the chunk checksum and
 * sequence number, and 0x100 for data bytes. getCodes returns only the codes written so far.
 */
package com.hj.app.combest.device;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Random;

public class PacketEncoder {
    /**
     * Fixed capacity that emit indexes directly, so every code written must fit in these 32768
     * slots.
     */
    private int[] buffer = new int[32768];
    private int size = 0;
    private char salt;

    public PacketEncoder(String type, String message) {

        // Salt is a character from 0 to 126.
        salt = (char) (new Random().nextInt(127));

        int repeat = 10;
        while (repeat-- > 0) {
            writePreamble();
            writeHeader(type, message);

            int repeat2 = 15;
            while (repeat2-- > 0) {
                writeLength(message);
                String data = message + salt + type;
                try {
                    data = new String(data.getBytes(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                byte[] chunk = new byte[4];
                int i;
                // Full 4-byte chunks first: 10 bytes gives chunks 0 and 1, and the block below
                // sends the remaining 2 bytes as chunk 2.
                for (i = 0; i < data.getBytes().length / 4; ++i) {
                    System.arraycopy(data.getBytes(), i * 4, chunk, 0, 4);
                    writeChunk(i, chunk);
                }

                if (data.getBytes().length % 4 != 0) {
                    byte[] chunk2 = new byte[data.getBytes().length % 4];
                    System.arraycopy(data.getBytes(), i * 4, chunk2, 0, chunk2.length);
                    writeChunk(i, chunk2);
                }
            }
        }
    }

    private int checksum(String data) {
        return crc8(data.getBytes());
    }

    /**
     * Bitwise reflected CRC-8 with polynomial 0x8C and initial value 0; the 0xFF masks keep byte
     * values unsigned during shifts.
     */
    private int crc8(byte[] data) {
        byte crc = 0;
        int count = data.length;
        int i = 0;
        while (count-- > 0) {
            byte value = data[i++];
            int j = 8;
            while (j != 0) {
                byte sum = (byte) ((crc & 0xFF ^ value & 0xFF) & 0x01);
                int b = crc & 0xFF;
                crc = (byte) (b >>> 1);
                if (sum != 0) {
                    crc = (byte) (crc ^ 0x8C);
                }
                value = (byte) ((value & 0xFF) >>> 1);
                --j;
            }
        }
        return crc & 0x000000FF;
    }

    private void emit(int code) {
        buffer[size++] = code;
    }

    public final static String toHex(byte bytes[]) {
        StringBuffer ret = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() < 2)
                ret.append("0");
            ret.append(hex.toUpperCase());
        }
        return ret.toString();
    }

    /**
     * Emits 1,2,3,4 fifty times, 200 codes.
     */
    private void writePreamble() {
        for (int i = 0; i < 50; ++i) {
            for (int j = 1; j <= 4; ++j) {
                emit(j);
            }
        }
    }

    private void writeHeader(String msg, String type) {
        byte[] source = msg.getBytes();
        try {
            msg = new String(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg = null;
        }

        // The length is the first argument's byte count plus the second argument's char count plus
        // one, so "ab" with "hello" gives 8.
        int length = msg.getBytes().length+type.length()+1;
        int[] codes = new int[4];
        codes[0] = ((length >>> 4) & 0x0F) | 0x00;
        // A zero high nibble is sent as 8, so a length of 8 yields codes 8 and 0x18.
        if (codes[0] == 0) {
            codes[0] = 8;
        }
        codes[1] = (length & 0x0F) | 0x10;
        int checksum = checksum(msg);
        codes[2] = ((checksum >>> 4) & 0x0F) | 0x20;
        codes[3] = (checksum & 0x0F) | 0x30;
        for (int i = 0; i < 20; ++i) {
            for (int ii = 0; ii < codes.length; ++ii) {
                emit(codes[ii]);
            }
        }
    }

    private void writeLength(String type) {
        // The cast keeps only the low 8 bits of the char count; the 0x0F masks then split it into
        // two nibbles.
        byte length = (byte) type.length();
        int[] codes = new int[4];
        codes[0] = ((length >>> 4) & 0x0F) | 0x40;
        codes[1] = (length & 0x0F) | 0x50;
        int checksum = crc8((new byte[]{length}));
        codes[2] = ((checksum >>> 4) & 0x0F) | 0x60;
        codes[3] = (checksum & 0x0F) | 0x70;
        for (int i = 0; i < codes.length; ++i) {
            emit(codes[i]);
        }
    }

    private void writeChunk(int seq, byte[] data) {
        byte payload[] = new byte[data.length + 1];
        payload[0] = (byte) (seq & 0xFF);
        System.arraycopy(data, 0, payload, 1, data.length);
        // The checksum covers the sequence byte prepended to the data, not the data alone.
        int chksum = crc8(payload);
        emit((chksum & 0xFF) | 0x80);
        emit(seq | 0x80);
        for (byte b : data) {
            // Data bytes are offset into 0x100–0x1FF, which keeps them apart from the 0x80
            // checksum and sequence codes.
            emit((b & 0xFF) | 0x100);
        }
    }

    public int[] getCodes() {
        return Arrays.copyOf(buffer, size);
    }

    public char getSalt() {
        return salt;
    }
}
