/*
 * Decodes MQTT frames passing between the app and a mattress. Both methods strip a 6-byte header
 * and a 3-byte trailer. They then walk one layout: product id length and bytes, device id length
 * and bytes, then a command byte and its data, checking each length before indexing. Frames whose
 * product id differs from the compared literal, heartbeats (0xA0, 0xA1) and unknown commands all
 * yield null. The app-side parser returns raw command bytes, while the device-side parser turns a
 * 0xC1 report into a MattressStatus.
 */
package com.hj.app.combest.ui.device.mattress.mqtt.utils;

import android.util.Log;

import com.hj.app.combest.bean.MattressStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MattressResolverUtil {

    private static final String TAG = "MattressResolverUtil";

    /**
     * Returns the command byte followed by everything after it up to the trailer, or null. A null
     * dataBuf throws NullPointerException at .length.
     */
    public static byte[] mattressOneParseCmdFromApp(byte[] dataBuf) {
        int length = dataBuf.length;
        List<Byte> btlist = new ArrayList();
        // Frames of 9 bytes or fewer leave the list empty and return null below.
        for (int i = 6; i < length - 3; ++i) { // 6跳过包头 3跳过包尾
            btlist.add(dataBuf[i]);
        }
        if (btlist.isEmpty()) {
            Log.e(TAG, "mattressOneParseCmdFromApp: packet too short");
            return null;
        }

        // 剩余内容: product_id 长度(1byte) product_id 内容(>1byte) 设备id长度(1byte) 设备id内容(>1byte) cmd(1byte) data(>1byte)
        byte product_id_len = btlist.get(0);
        // Length bytes are signed, so a declared length above 127 reads as negative and is
        // rejected. The +2 ensures the device id length byte exists.
        if (product_id_len < 0 || 2 + product_id_len > btlist.size()) {
            Log.e(TAG, "mattressOneParseCmdFromApp: invalid product_id length");
            return null;
        }
        byte[] product_id = new byte[product_id_len];
        for (int i = 1; i < product_id_len + 1; ++i) {
            product_id[i - 1] = btlist.get(i);
        }
        Log.d(TAG, "product_id = " + new String(product_id));

        // 需要判断一下这个包是不是我们这个产品的数据
        if (!new String(product_id).equals("")) {
            Log.e(TAG, "");
            return null;
        }

        byte device_id_len = btlist.get(1 + product_id_len);
        // Using >= rather than > requires at least one byte after the device id to hold the
        // command.
        if (device_id_len < 0 || 2 + product_id_len + device_id_len >= btlist.size()) {
            Log.e(TAG, "mattressOneParseCmdFromApp: invalid device_id length");
            return null;
        }
        byte[] device_id = new byte[device_id_len];
        for (int i = 2 + product_id_len; i < 2 + product_id_len + device_id_len; ++i) {
            device_id[i - 2 - product_id_len] = btlist.get(i);
        }
        Log.d(TAG, "device_id = " + new String(device_id));

        // Example: with product id length 3 and device id length 4, index 0 holds the first
        // length, 1–3 the product id, 4 the second length, 5–8 the device id, and the command sits
        // at 9.
        int cmd_position = 2 + product_id_len + device_id_len;

        byte cmd = btlist.get(cmd_position);
        // 如果这个app发的命令是一个心跳包，只显示提示信息，并正常走心跳包逻辑即可，剩余逻辑处理通用命令
        if (cmd == (byte) 0xA0 || cmd == (byte) 0xA1) {
            Log.d(TAG, "这是心跳包的数据");
            return null;
        }else if(cmd == (byte)0xB1 || cmd == (byte)0xD1) {
            // The length includes the command byte itself. Continuing the example, a 12-byte list
            // yields 3 bytes: the command and two data bytes. Subtracting the offsets maps
            // cmd_position to index 0.
            byte[] data = new byte[btlist.size() - product_id_len - device_id_len - 2];
            for (int i = cmd_position; i < btlist.size(); ++i) {
                data[i - product_id_len - device_id_len - 2] = btlist.get(i);
            }
            Log.d(TAG, "" + Arrays.toString(data));
            return data;
        } else {
            Log.e(TAG, "mattressOneParseCmdFromApp: App命令发送错误");
            return null;
        }
    }

    /**
     * 解析来自设备端的上报数据
     */
    public static MattressStatus parseMattressOneDataFromDevice(byte[] dataBuf) {
        // Returns a filled MattressStatus only for a 0xC1 report with exactly 22 data bytes.
        // Everything else yields null.
        int length = dataBuf.length;
        List<Byte> btlist = new ArrayList();
        for (int i = 6; i < length - 3; ++i) { // 6跳过包头 3跳过包尾
            btlist.add(dataBuf[i]);
        }
        if (btlist.isEmpty()) {
            Log.e(TAG, "parseMattressOneDataFromDevice: packet too short");
            return null;
        }

        // 剩余内容: product_id 长度(1byte) product_id 内容(>1byte) 设备id长度(1byte) 设备id内容(>1byte) cmd(1byte) data(>1byte)
        byte product_id_len = btlist.get(0);
        if (product_id_len < 0 || 2 + product_id_len > btlist.size()) {
            Log.e(TAG, "parseMattressOneDataFromDevice: invalid product_id length");
            return null;
        }
        byte[] product_id = new byte[product_id_len];
        for (int i = 1; i < product_id_len + 1; ++i) {
            product_id[i - 1] = btlist.get(i);
        }
        Log.d(TAG, "product_id = " + new String(product_id));

        // 需要判断一下这个包是不是我们这个产品的数据
        if (!new String(product_id).equals("")) {
            Log.e(TAG, "");
            return null;
        }

        byte device_id_len = btlist.get(1 + product_id_len);
        if (device_id_len < 0 || 2 + product_id_len + device_id_len >= btlist.size()) {
            Log.e(TAG, "parseMattressOneDataFromDevice: invalid device_id length");
            return null;
        }
        byte[] device_id = new byte[device_id_len];
        for (int i = 2 + product_id_len; i < 2 + product_id_len + device_id_len; ++i) {
            device_id[i - 2 - product_id_len] = btlist.get(i);
        }
        Log.d(TAG, "device_id = " + new String(device_id));

        // This is one less than in the app-side parser, so cmd_position + 1 lands on the same
        // command index.
        int cmd_position = 1 + product_id_len + device_id_len;

        byte cmd = btlist.get(cmd_position + 1);
        // 如果是心跳包，只显示提示信息
        if (cmd == (byte) 0xA0 || cmd == (byte) 0xA1) {
            Log.d(TAG, "这是心跳包的数据");
            return null;
        }else if(cmd == (byte)0xC1) {
            // Requires the command plus three further bytes. Those three bytes after the command
            // are skipped, not decoded.
            if (btlist.size() < product_id_len + device_id_len + 6) {
                Log.e(TAG, "Data部分数据长度不正确");
                return null;
            }
            // The size works out to list size minus both id lengths minus 6. With lengths 3 and 4,
            // a valid report needs a 35-byte list, which is a 44-byte frame.
            byte[] data = new byte[btlist.size() - product_id_len - device_id_len - 2 - 1 - 3];
            for (int i = cmd_position + 5; i < btlist.size(); ++i) {
                data[i - product_id_len - device_id_len - 6] = btlist.get(i);
            }
            Log.d(TAG, "设备上报数据 : " + Arrays.toString(data));

            // 更新byte -> bool映射的所有数值为MattressStatus
            MattressStatus mattressStatus = new MattressStatus();
            // Status byte n corresponds to field number n + 1 in MattressCommandUtil.
            if(data.length != 22) {
                Log.e(TAG, "Data部分数据长度不正确，为" + data.length);
                return null;
            }else {
                Log.d(TAG, "这是正确的数据长度");
                // A switch byte counts as on only when it is exactly 1. A value of 2 or 0xFF reads
                // as off.
                mattressStatus.setBed_switch(data[0] == 0x01);
                mattressStatus.setBed_left_switch(data[1] == 0x01);
                mattressStatus.setBed_left_heat_switch(data[2] == 0x01);
                mattressStatus.setBed_left_gyromagnet_switch(data[3] == 0x01);
                // Masking with 0xFF yields 0–255, so 0xC8 becomes 200 rather than -56.
                mattressStatus.setBed_left_heat_temp(data[4] & 0xFF);
                mattressStatus.setBed_left_heat_time(data[5] & 0xFF);
                mattressStatus.setBed_left_gyromagnet_time(data[6] & 0xFF);
                mattressStatus.setBed_left_heat_residue_time(data[7] & 0xFF);
                mattressStatus.setBed_left_gyromagnet_residue_time(data[8] & 0xFF);
                mattressStatus.setBed_right_switch(data[9] == 0x01);
                mattressStatus.setBed_right_heat_switch(data[10] == 0x01);
                mattressStatus.setBed_right_gyromagnet_switch(data[11] == 0x01);
                mattressStatus.setBed_right_heat_temp(data[12] & 0xFF);
                mattressStatus.setBed_right_heat_time(data[13] & 0xFF);
                mattressStatus.setBed_right_gyromagnet_time(data[14] & 0xFF);
                mattressStatus.setBed_right_heat_residue_time(data[15] & 0xFF);
                mattressStatus.setBed_right_gyromagnet_residue_time(data[16] & 0xFF);
                mattressStatus.setVbox_mic_switch(data[17] == 0x01);
                // These four values are not masked, so bytes from 0x80 up arrive as negative
                // numbers; 0xC8 arrives as -56.
                mattressStatus.setVbox_volume(data[18]);
                mattressStatus.setBed_left_temp(data[19]);
                mattressStatus.setBed_right_temp(data[20]);
                mattressStatus.setBed_error_code(data[21]);
            }
            // A fresh object is built on each call, and nothing is cached.
            return mattressStatus;
        } else {
            Log.e(TAG, "这是错误数据");
            return null;
        }
    }
}
