/*
 * Supplies a fixed run of four descending 16-bit guide values, 515 down to 512, which TouchFrames
 * converts ahead of the data codes. Only getU8s works; getBytes throws.
 */
package app.evvidex;

import com.espressif.iot.esptouch.task.ICodeData;
import com.espressif.iot.esptouch.util.ByteUtil;

public class GuideCodes implements ICodeData {
    public static final int GUIDE_LENGTH = 4;

    @Override
    public byte[] getBytes() {
        throw new RuntimeException("DataCode don't support getBytes()");
    }

    @Override
    public char[] getU8s() {
        char[] u16s = new char[GUIDE_LENGTH];
        u16s[0] = 515;
        u16s[1] = 514;
        u16s[2] = 513;
        u16s[3] = 512;
        return u16s;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        char u16s[] = getU8s();
        for (int i = 0; i < GUIDE_LENGTH; i++) {
            String hexString = ByteUtil.convertU8ToHexString(u16s[i]);
            stringBuilder.append("0x");
            // A single-digit hex string gets a leading zero, so every value prints with at least
            // two digits.
            if (hexString.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString).append(" ");
        }
        return stringBuilder.toString();
    }
}
