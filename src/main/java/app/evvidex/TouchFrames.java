/*
 * Both frame sets are built in the constructor: guide values from GuideCodes and data values from
 * ApInfoCodes. ByteUtil.genSpecBytes turns each value into one byte array. The getters return
 * these stored arrays directly, so a caller's changes to them show up in later calls.
 */
package app.evvidex;

import app.crypto.Encryptor;
import com.espressif.iot.esptouch.task.IEsptouchGenerator;
import com.espressif.iot.esptouch.util.ByteUtil;

import java.net.InetAddress;

public class TouchFrames implements IEsptouchGenerator {
    private final byte[][] guideCodes;
    private final byte[][] dataCodes;

    public TouchFrames(byte[] apSsid, byte apBssid[], byte apPassword[], InetAddress localInetAddress, Encryptor mEncryptor) {
        char mGuideCodesU8s[] = new GuideCodes().getU8s();
        guideCodes = new byte[mGuideCodesU8s.length][];
        for (int i = 0; i < guideCodes.length; i++) {
            guideCodes[i] = ByteUtil.genSpecBytes(mGuideCodesU8s[i]);
        }
        char mDataCodesU8s[] = new ApInfoCodes(apSsid, apBssid, apPassword, localInetAddress,
                mEncryptor).getU8s();
        dataCodes = new byte[mDataCodesU8s.length][];
        for (int i = 0; i < dataCodes.length; i++) {
            dataCodes[i] = ByteUtil.genSpecBytes(mDataCodesU8s[i]);
        }
    }

    @Override
    public byte[][] getGCBytes2() {
        return guideCodes;
    }

    @Override
    public byte[][] getDCBytes2() {
        return dataCodes;
    }
}
