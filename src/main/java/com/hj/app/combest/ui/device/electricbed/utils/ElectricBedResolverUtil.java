/*
 * Decodes raw frames received for an electric bed. parseCmdDataFromApp returns the command body of
 * an app-sent 0xB1 or 0xD1 frame, and parseReportData turns a 0xC1 status report into an
 * ElectricBedNodeBean. Both methods drop 6 leading and 3 trailing bytes, then walk a
 * length-prefixed product id and device id to reach the command byte. They log and return null on
 * short data, negative lengths, a product id that fails its comparison, heartbeat commands
 * 0xA0/0xA1, or unknown commands.
 */
package com.hj.app.combest.ui.device.electricbed.utils;

import android.util.Log;

import com.hj.app.combest.bean.ElectricBedNodeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElectricBedResolverUtil {
    private static String TAG = "ElectricBedResolverUtil";

    /**
     * App发给设备的命令帧解析
     *
     * @param data 原始数据
     * @return 命令帧，非命令数据时为 null
     */
    public static byte[] parseCmdDataFromApp(byte[] data) {

        /**
         * 数据包解析，需要解析的结构如下：
         *
         * | UUID长度(1Byte) | UUID(nByte) | DeviceMac长度（1Byte）| DeviceMac(nByte) | 命令发送帧 |
         */

        //去除 Topic 和 消息长度信息
        int rawLen = data.length;

        // Bytes 0-5 and the last three bytes are left out, so data of 9 bytes or fewer gives an
        // empty list and a null result. A null array throws NullPointerException at data.length.
        List<Byte> rawList = new ArrayList<>();
        for (int i = 4 + 2; i < rawLen - 3; i++) {
            rawList.add(data[i]);
        }

        if (rawList.isEmpty()) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }

        byte product_id_len = rawList.get(0);
        // Length bytes are signed, so values above 127 read as negative and are rejected. The size
        // check ensures that index product_id_len + 1, which holds the device id length, exists.
        if (product_id_len < 0 || rawList.size() < product_id_len + 2) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }
        byte[] product_id_mArr = new byte[product_id_len];
        for (int i = 1; i < product_id_len + 1; i++) {
            product_id_mArr[i - 1] = rawList.get(i);
        }

        Log.d(TAG, "product_id = " + new String(product_id_mArr));
        // Drops the frame if the decoded product id does not equal the literal it is compared
        // with; this happens before the device id is read.
        if (!new String(product_id_mArr).equals("")) {
            Log.e(TAG, "");
            return null;
        }

        //拿到设备ID

        byte device_id_len = rawList.get(product_id_len + 1);
        // Requires room for the device id plus one command byte. With p = 3 and d = 12 the list
        // needs at least 18 entries, so index p + d + 2 = 17 can be read.
        if (device_id_len < 0 || rawList.size() < product_id_len + device_id_len + 3) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }
        byte[] device_id_mArr = new byte[device_id_len];
        for (int i = (1 + product_id_len + 1); i < (1 + product_id_len + 1) + device_id_len; i++) {
            device_id_mArr[i - 1 - product_id_len - 1] = rawList.get(i);
        }
        Log.d(TAG, "device_id = " + new String(device_id_mArr));

        // 获取命令ID
        int cmdByte = (rawList.get(product_id_len + device_id_len + 2)) & 0xFF;
        if (cmdByte == 0xA0 || cmdByte == 0xA1) {
            Log.d(TAG, "这是心跳包的数据");
            return null;
        } else if (cmdByte == 0xB1 || cmdByte == 0xD1) {
            // The returned body starts at the command byte itself and runs to the end of the list,
            // so its length is size - (p + d + 2). cmdByte is reused here as that start index.
            byte[] mArr = new byte[rawList.size() - 2 - product_id_len - device_id_len];
            cmdByte = product_id_len + device_id_len + 2;
            for (int i = cmdByte; i < rawList.size(); i++) {
                mArr[i - cmdByte] = rawList.get(i);
            }
            Log.d(TAG, "" + Arrays.toString(mArr));

            return mArr;
        } else {
            Log.e(TAG, "CmdFromApp: App命令发送错误");
        }

        return null;
    }

    /**
     * 电动床 设备状态上报数据解析
     */
    public static ElectricBedNodeBean parseReportData(byte[] data) {

        /**
         * 数据包解析，需要解析的结构如下：
         *
         * | UUID长度(1Byte) | UUID(nByte) | DeviceMac长度（1Byte）| DeviceMac(nByte) | 命令发送帧 |
         */

        //去除 Topic 和 消息长度信息
        int rawLen = data.length;

        List<Byte> rawList = new ArrayList<>();
        for (int i = 4 + 2; i < rawLen - 3; i++) {
            rawList.add(data[i]);
        }

        if (rawList.isEmpty()) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }

        byte product_id_len = rawList.get(0);
        if (product_id_len < 0 || rawList.size() < product_id_len + 2) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }
        byte[] product_id_mArr = new byte[product_id_len];
        for (int i = 1; i < product_id_len + 1; i++) {
            product_id_mArr[i - 1] = rawList.get(i);
        }

        Log.d(TAG, "product_id = " + new String(product_id_mArr));
        if (!new String(product_id_mArr).equals("")) {
            Log.e(TAG, "");
            return null;
        }

        //拿到设备ID

        byte device_id_len = rawList.get(product_id_len + 1);
        if (device_id_len < 0 || rawList.size() < product_id_len + device_id_len + 3) {
            Log.e(TAG, "数据长度不正确");
            return null;
        }
        byte[] device_id_mArr = new byte[device_id_len];
        for (int i = (1 + product_id_len + 1); i < (1 + product_id_len + 1) + device_id_len; i++) {
            device_id_mArr[i - 1 - product_id_len - 1] = rawList.get(i);
        }
        Log.d(TAG, "device_id = " + new String(device_id_mArr));

        // 获取命令ID
        int eventId = ((rawList.get(product_id_len + device_id_len + 2)) & 0xFF);
        if (eventId == 0xA0 || eventId == 0xA1) {
            Log.d(TAG, "这是心跳包的数据");
            return null;
        } else if (eventId == 0xC1) {
            // 获取Data部分 长度
            int dataLen = rawList.size() - 2 - 1 - product_id_len - device_id_len - 3;
            if (dataLen < 0) {
                Log.e(TAG, "Data部分数据长度不正确，为" + dataLen);
                return null;
            }
            byte[] mArr = new byte[dataLen];
            for (int i = (product_id_len + device_id_len + 2 + 4); i < rawList.size(); i++) {
                mArr[i - (product_id_len + device_id_len + 2 + 4)] = rawList.get(i);
            }
            Log.d(TAG, "设备上报数据 : " + Arrays.toString(mArr));

            // Only the 32-byte layout written by ElectricBedCommandUtil.getReportDataByNode is
            // accepted; mArr[k] matches that method's result[k + 4].
            if (mArr.length == (32)) {
                Log.d(TAG, "这是正确的数据长度");
            } else {
                Log.e(TAG, "Data部分数据长度不正确，为" + mArr.length);
                return null;
            }

            ElectricBedNodeBean dataNode = new ElectricBedNodeBean();

            // A switch byte counts as on only when it is exactly 1; any other value, including
            // 0xFF, reads as off. Other fields are masked with 0xFF so they decode as 0-255.
            dataNode.setPower((mArr[0] & 0xFF) == 1);
            dataNode.setLight_open((mArr[1] & 0xFF) == 1);
            dataNode.setHeat_open((mArr[2] & 0xFF) == 1);
            dataNode.setGyromagnetic_open((mArr[3] & 0xFF) == 1);
            dataNode.setHeat_set_time((mArr[4] & 0xFF));
            dataNode.setGyromagnetic_set_time((mArr[5] & 0xFF));
            // Heat remaining time is the only two-byte field, high byte first: 0x01 0x2C decodes
            // to 256 + 44 = 300.
            dataNode.setHeat_remain_time(((mArr[6] & 0xFF) << 8) | (mArr[7] & 0xFF));
            dataNode.setGyromagnetic_remain_time((mArr[8] & 0xFF));
            dataNode.setHead_left((mArr[9] & 0xFF));
            dataNode.setHead_right((mArr[10] & 0xFF));
            dataNode.setFoot((mArr[11] & 0xFF));
            dataNode.setHardness_left((mArr[12] & 0xFF));
            dataNode.setHardness_right((mArr[13] & 0xFF));
            dataNode.setPersistent_head_left((mArr[14] & 0xFF));
            dataNode.setPersistent_head_right((mArr[15] & 0xFF));
            dataNode.setPersistent_foot((mArr[16] & 0xFF));

            // Posture objects are inner-class instances created through dataNode.new, so each
            // keeps a reference to this node. Indices 17-22 hold head/foot pairs for left postures
            // one to three.
            List<ElectricBedNodeBean.BedSteadMode> mListLeft = new ArrayList<>();
            ElectricBedNodeBean.BedSteadMode pos1Left = dataNode.new BedSteadMode();
            pos1Left.setHead((mArr[17] & 0xFF));
            pos1Left.setFoot((mArr[18] & 0xFF));
            ElectricBedNodeBean.BedSteadMode pos2Left = dataNode.new BedSteadMode();
            pos2Left.setHead((mArr[19] & 0xFF));
            pos2Left.setFoot((mArr[20] & 0xFF));
            ElectricBedNodeBean.BedSteadMode pos3Left = dataNode.new BedSteadMode();
            pos3Left.setHead((mArr[21] & 0xFF));
            pos3Left.setFoot((mArr[22] & 0xFF));
            mListLeft.add(pos1Left);
            mListLeft.add(pos2Left);
            mListLeft.add(pos3Left);
            dataNode.setCustomModeLeft(mListLeft);

            // Right postures follow at indices 23-28 in the same head/foot order.
            List<ElectricBedNodeBean.BedSteadMode> mListRight = new ArrayList<>();
            ElectricBedNodeBean.BedSteadMode pos1Right = dataNode.new BedSteadMode();
            pos1Right.setHead((mArr[23] & 0xFF));
            pos1Right.setFoot((mArr[24] & 0xFF));
            ElectricBedNodeBean.BedSteadMode pos2Right = dataNode.new BedSteadMode();
            pos2Right.setHead((mArr[25] & 0xFF));
            pos2Right.setFoot((mArr[26] & 0xFF));
            ElectricBedNodeBean.BedSteadMode pos3Right = dataNode.new BedSteadMode();
            pos3Right.setHead((mArr[27] & 0xFF));
            pos3Right.setFoot((mArr[28] & 0xFF));
            mListRight.add(pos1Right);
            mListRight.add(pos2Right);
            mListRight.add(pos3Right);
            dataNode.setCustomModeRight(mListRight);

            dataNode.setLoudspeaker_open((mArr[29] & 0xFF) == 1);
            // Volume and error code are passed without the 0xFF mask, so bytes above 127 arrive as
            // negative values.
            dataNode.setVolume((mArr[30]));
            dataNode.setError_code((mArr[31]));

            return dataNode;

        } else {
            // Any event other than a heartbeat or 0xC1 ends here with a log and a null return.
            Log.e(TAG, "这是错误数据");
        }
        return null;
    }
}
