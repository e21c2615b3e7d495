/*
 * Packs one value and its position index into six bytes, guarded by a CRC8 computed over both. The
 * constructor splits the value and the checksum with ByteUtil.splitUint8To2bytes. getBytes places
 * these parts between fixed marker bytes and the index.
 */
package app.evvidex;

import com.espressif.iot.esptouch.task.ICodeData;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.CRC8;

public class DataCode implements ICodeData {
    public static final int BYTE_COUNT = 6;

    private static final int INDEX_MAX = 127;

    private final byte u8Second;
    private final byte crcSecond;
    private final byte crcFirst;
    private final byte u8First;
    private final byte index;

    public DataCode(char u8, int index) {
        // The index must fit in a non-negative byte, so anything above 127 throws; this caps how
        // many entries ApInfoCodes can number.
        if (index > INDEX_MAX) {
            throw new RuntimeException("index > INDEX_MAX");
        }
        byte headerBytes[] = ByteUtil.splitUint8To2bytes(u8);
        this.u8First = headerBytes[0];
        this.u8Second = headerBytes[1];

        CRC8 crc = new CRC8();
        // The checksum takes the value and then the index, so the same value at another position
        // gives different CRC bytes.
        crc.update(ByteUtil.convertUint8toByte(u8));
        crc.update(index);
        long crcResult = crc.getValue();
        byte crcBytes[] = ByteUtil.splitUint8To2bytes((char) crcResult);
        this.crcFirst = crcBytes[0];
        this.crcSecond = crcBytes[1];

        this.index = (byte) index;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[DataCode.BYTE_COUNT];

        // Layout is 0x00, first CRC/value part, 0x01, index, 0x00, second CRC/value part;
        // ApInfoCodes reads these as three byte pairs.
        bytes[0] = 0x00;
        byte first = ByteUtil.combine2bytesToOne(crcFirst, u8First);
        bytes[1] = first;
        bytes[2] = 0x01;
        bytes[3] = this.index;

        bytes[4] = 0x00;
        byte second = ByteUtil.combine2bytesToOne(crcSecond, u8Second);
        bytes[5] = second;
        return bytes;
    }

    @Override
    public char[] getU8s() {
        // Only the six-byte form is supported here; the 16-bit values come from ApInfoCodes.
        throw new RuntimeException("DataCode don't support getU8s()");
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        byte bytes[] = getBytes();
        for (int i = 0; i < DataCode.BYTE_COUNT; i++) {
            String hexString = ByteUtil.convertByte2HexString(bytes[i]);
            stringBuilder.append("0x");
            if (hexString.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString).append(" ");
        }
        return stringBuilder.toString();
    }
}
