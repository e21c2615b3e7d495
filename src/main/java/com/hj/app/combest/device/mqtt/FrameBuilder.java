/*
 * Builds a byte frame for a device: a fixed header, a length byte, the id and key each preceded by
 * its byte length, the data body, an XOR checksum and a fixed tail. buildFrame passes its
 * arguments straight to encodeFrame, which collects bytes in a list, patches the length, then
 * appends checksum and tail.
 */
package com.hj.app.combest.device.mqtt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据帧相关操作<br>
 * 帧结构：0x80 0x7F[帧头],0x00,长度,0x01,0x02,id长度,id,key长度,key,数据包,校验和[从第3字节起做异或],0x23 0xDC[帧尾]
 */
public class FrameBuilder {
    /**
     * 构造设备可识别的完整数据帧
     *
     * @param deviceId     设备deviceId
     * @param deviceKey    设备deviceKey
     * @param dataBody     数据包
     * @return 可直接向设备发送的byte数组
     */
    public static byte[] buildFrame(String deviceId, String deviceKey, byte[] dataBody) {
        return encodeFrame(deviceId, deviceKey, dataBody);
    }

    /**
     * 编码帧内容
     */
    private static byte[] encodeFrame(String deviceId, String deviceKey, byte[] dataBody) {
        List<Byte> datas = new ArrayList<>();
        datas.add((byte) 0x80);   // 帧头
        datas.add((byte) 0x7F);
        datas.add((byte) 0x00);
        // The total length is only known once the body is appended, so this slot is overwritten
        // then.
        datas.add((byte) 0x00);   // 总长度占位
        datas.add((byte) 0x01);
        datas.add((byte) 0x02);
        // getBytes uses the platform default charset, so the length byte counts encoded bytes, and
        // the cast keeps only the low 8 bits.
        byte[] idBytes = deviceId.getBytes();
        datas.add((byte) idBytes.length);  // id 长度
        for (byte b : idBytes) {
            datas.add(b);  // id
        }
        byte[] keyBytes = deviceKey.getBytes();
        datas.add((byte) keyBytes.length);  // deviceKey长度
        for (byte b : keyBytes) {
            datas.add(b);  // deviceKey
        }
        for (byte b : dataBody) {   // 数据包
            datas.add(b);
        }
        // The length is taken before the checksum and tail are added; a 10-byte id, 4-byte key and
        // 3-byte body give 25 bytes, so the length is 24.
        datas.set(3, (byte) (datas.size() - 1));   // 总长度
        // The checksum covers every byte from index 2 on, including the patched length byte.
        byte[] bs = new byte[datas.size() - 2];
        for (int i = 2; i < datas.size(); i++) {
            bs[i - 2] = datas.get(i);
        }
        int sum = 0;
        for (int i = 0; i < bs.length; i++) {   // 计算校验和
            sum ^= bs[i];
        }
        datas.add((byte) sum);
        datas.add((byte) 0x23);  // 帧尾
        datas.add((byte) 0xDC);
        byte[] dt = new byte[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            dt[i] = datas.get(i);
        }
        Log.d("SendDataUtil", Arrays.toString(dt));
        return dt;
    }
}
