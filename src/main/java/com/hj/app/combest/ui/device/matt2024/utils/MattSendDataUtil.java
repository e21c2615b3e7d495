/*
 * Assembles outgoing command frames from a fixed 6-byte head, the length-prefixed product id and
 * device id, an 8-byte timestamp and the payload, followed by an XOR checksum and a 2-byte
 * trailer. The length byte is patched in after the body is built, and the checksum is computed
 * after that patch, so the two steps must stay in this order.
 */
package com.hj.app.combest.ui.device.matt2024.utils;

import android.util.Log;

import com.hj.app.combest.util.ByteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MattSendDataUtil {
    private static final String TAG = "MattSendDataUtil";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");

    public static byte[] getCommandData(String productId, String deviceId, byte[] payload,long timestamp) {
        return getSendData(productId, deviceId, payload,timestamp);
    }

    private static byte[] getSendData(String productId, String deviceId, byte[] payload,long timestamp) {
        List<Byte> dataArray = new ArrayList<>();
        dataArray.add((byte) 0x80);//128
        dataArray.add((byte) 0x7F);//127
        // Bytes 2-3 are length placeholders that are patched once the body is complete.
        dataArray.add((byte) 0x00);//Lenth
        dataArray.add((byte) 0x00);//Lenth
        dataArray.add((byte) 0x01);
        dataArray.add((byte) 0x02);

        //productID
        byte[] productidByteData = productId.getBytes();
        // Each id string is encoded in the platform default charset and prefixed by a one-byte
        // length.
        dataArray.add((byte) productidByteData.length);
        for (byte b : productidByteData) {
            dataArray.add(b);
        }

        //deviceID
        byte[] deviceidByteData = deviceId.getBytes();
        dataArray.add((byte) deviceidByteData.length);
        for (byte b : deviceidByteData) {
            dataArray.add(b);
        }

        //TIME STANP
        byte[] timesdata = ByteUtil.longToBytes(timestamp);
        for (byte b : timesdata) {
            dataArray.add(b);
        }
        long times = ByteUtil.bytesToLong(timesdata);
        Log.d(TAG, "times = " + timeFormat.format(new Date(times)));
        //payload
        for (int i = 0; i < payload.length; i++) {
            dataArray.add(payload[i]);
        }

        // Only byte 3 receives the length, which is size minus one. With a 2-byte product id, a
        // 3-byte device id and a 3-byte payload, the list holds 24 bytes, so byte 3 becomes 23 and
        // byte 2 stays 0.
        dataArray.set(3, (byte) (dataArray.size() - 1));


        // The checksum covers everything from byte 2 onward, so it must run after the length is
        // patched.
        int lenth = dataArray.size() - 2;
        byte[] values = new byte[lenth];
        for (int i = 2; i < dataArray.size(); i++) {
            values[i - 2] = dataArray.get(i);
        }

        //CheckSum
        int CheckSum = 0;
        for (int i = 0; i < values.length; i++) {
            // XORs the sign-extended bytes. The cast back to byte keeps the low 8 bits, which
            // equal the XOR of the raw bytes.
            CheckSum = CheckSum ^ values[i];
        }
        dataArray.add((byte) CheckSum);

        // Together with the checksum, the trailer adds 3 bytes after the body, giving 27 bytes in
        // the example above.
        dataArray.add((byte) 0x23);
        dataArray.add((byte) 0xDC);

        byte[] data = new byte[dataArray.size()];
        for (int i = 0; i < dataArray.size(); i++) {
            data[i] = dataArray.get(i);
        }
        Log.d(TAG, ByteUtil.bytesToString(data));
        return data;
    }

}
