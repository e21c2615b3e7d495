/*
 * Encodes the SSID, BSSID, password and local IP address as an ordered list of DataCode entries,
 * each tagged with a position index. The constructor builds the list once. getBytes joins each
 * entry's six bytes, and getU8s pairs those bytes into offset 16-bit values. The list starts with
 * a header of lengths, two CRC8 checksums and an XOR check. IP, password and SSID entries follow,
 * with BSSID entries placed among them.
 */
package app.evvidex;

import app.crypto.Encryptor;
import com.espressif.iot.esptouch.task.ICodeData;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.CRC8;

import java.net.InetAddress;
import java.util.LinkedList;

public class ApInfoCodes implements ICodeData {
    private static final int HEADER_LENGTH = 5;
    private final LinkedList<DataCode> dataCodes;

    /*
     依次为：总长度、密码长度、ssid的crc、bssid的crc、异或值（下标4），
     之后为ip、密码、ssid，bssid从下标5起每隔4个插入其中
     */
    public ApInfoCodes(byte[] apSsid, byte apBssid[], byte apPassword[], InetAddress localInetAddress, Encryptor mEncryptor) {
        byte reservedChar = 0x00;
        // Holds the password length, which goes out as header entry 1.
        char totalLenData = (char) (apPassword.length);

        CRC8 crc = new CRC8();
        crc.update(apSsid);
        char apSsidCrc = (char) crc.getValue();

        crc.reset();
        crc.update(apBssid);
        char apBssidCrc = (char) crc.getValue();

        //数据总长度 = 默认的长度5 + 密码的长度 + ssid的长度 + ip的长度
        char totalLen = (char) (HEADER_LENGTH + totalLenData + apSsid.length);

        byte apIpAddresses[] = localInetAddress.getAddress();
        totalLen += apIpAddresses.length;

        dataCodes = new LinkedList<DataCode>();
        //数据总长度 + 密码的长度
        dataCodes.add(new DataCode(totalLen, 0));
        dataCodes.add(new DataCode(totalLenData, 1));

        //ssid的crc
        dataCodes.add(new DataCode(apSsidCrc, 2));

        //bssid的crc
        dataCodes.add(new DataCode(apBssidCrc, 3));

        // The XOR covers the header, IP, password and SSID values but not the BSSID, which is
        // added after the check value is complete.
        int xorResult = reservedChar ^ totalLen ^ totalLenData ^ apSsidCrc ^ apBssidCrc;

        int dataIndex = apIpAddresses.length + HEADER_LENGTH;
        for (int i = 0; i < apIpAddresses.length; i++) {
            byte ip = apIpAddresses[i];
            char u8 = ByteUtil.convertByte2Uint8(ip);
            xorResult ^= u8;
            dataCodes.add(new DataCode(u8, i + HEADER_LENGTH));
        }
        for (int i = 0; i < apPassword.length; i++) {
            byte p1 = apPassword[i];
            char u8 = ByteUtil.convertByte2Uint8(p1);
            xorResult ^= u8;
            dataCodes.add(new DataCode(u8, i + dataIndex));
        }
        dataIndex += apPassword.length;
        for (int i = 0; i < apSsid.length; i++) {
            byte s1 = apSsid[i];
            char u8 = ByteUtil.convertByte2Uint8(s1);
            xorResult ^= u8;
            dataCodes.add(new DataCode(u8, i + dataIndex));
        }
        // Inserted at list position 4 only once every XOR input is known, so it sits between the
        // header and the IP entries.
        dataCodes.add(4, new DataCode((char) xorResult, 4));

        // BSSID entries go to list positions 5, 9, 13 and so on, leaving three other entries
        // between each pair; past the end of the list the rest are appended. Their indexes are
        // totalLen+i, so DataCode throws if totalLen plus the BSSID length exceeds 128.
        int index = 5;
        for (int i = 0; i < apBssid.length; i++) {
            byte b = apBssid[i];
            char u8 = ByteUtil.convertByte2Uint8(b);
            DataCode dataCode = new DataCode(u8, totalLen + i);
            if (index >= dataCodes.size()) {
                dataCodes.add(dataCode);
            } else {
                dataCodes.add(index, dataCode);
            }
            index += 4;
        }
    }

    @Override
    public byte[] getBytes() {
        int totalByteCount = DataCode.BYTE_COUNT * dataCodes.size();
        byte[] bytes = new byte[totalByteCount];
        int index = 0;
        for (DataCode dataCode : dataCodes) {
            byte[] dataBytes = dataCode.getBytes();
            for (byte aByte : dataBytes) {
                bytes[index++] = aByte;
            }
        }
        return bytes;
    }

    private static final int CHAR_OFFSET = 40;

    @Override
    public char[] getU8s() {
        byte bytes[] = getBytes();
        // Each DataCode gives six bytes, so each entry yields three values, each raised by
        // CHAR_OFFSET.
        char u8[] = new char[bytes.length / 2];
        for (int i = 0; i < u8.length; i++) {
            u8[i] = (char) (CHAR_OFFSET + ByteUtil.combine2bytesToU16(bytes[i * 2], bytes[i * 2 + 1]));
        }
        return u8;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        byte bytes[] = getBytes();
        for (byte aByte : bytes) {
            String hexString = ByteUtil.convertByte2HexString(aByte);
            stringBuilder.append("0x");
            if (hexString.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexString).append(" ");
        }
        return stringBuilder.toString();
    }

}
