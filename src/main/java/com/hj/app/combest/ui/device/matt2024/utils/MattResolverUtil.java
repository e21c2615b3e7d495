/*
 * Decodes frames received from the mattress and posts the results on EventBus. Heartbeat frames go
 * through parseBeatDataFromDev, which expects a fixed 23-byte body of sleep-monitor readings for
 * both sides. Other frames go through parseDataFromDevice, which walks the layout MattSendDataUtil
 * builds: a length-prefixed product id, a length-prefixed device id and an 8-byte timestamp. It
 * then branches on a type byte: single-command reports are posted undecoded, full-status reports
 * are checked against MattCmdUtil.queryStatusTimestamp and decoded field by field, and the other
 * known types are only logged.
 */
package com.hj.app.combest.ui.device.matt2024.utils;

import android.util.Log;

import com.hj.app.combest.device.mqtt.ProductIds;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.SleepMonitorDataBean;
import com.hj.app.combest.util.ByteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 解析床垫上传来的数据
 */
public class MattResolverUtil {
    private static final String TAG = "MattResolverUtil";

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");

    /**
     * 解析心跳包数据
     */
    public static void parseBeatDataFromDev(byte[] data) {
        int rlength = data.length;
        List<Byte> values = new ArrayList<>();
        // Drops two bytes at each end, so a 27-byte frame leaves the 23-byte body that decoding
        // requires.
        for (int i = 2; i < rlength - 2; i++) {
            values.add(data[i]);
        }
        // Copies the list into an array so that fixed offsets can be read directly.
        byte[] cmdData = new byte[values.size()];
        for (int i = 0; i < values.size(); i++) {
            cmdData[i] = values.get(i);
        }
        Log.d(TAG, "parseBeatDataFromDev():设备上报心跳包数据 : " + ByteUtil.bytesToString(cmdData));
        // Any other body length, including an empty body from a frame of 4 bytes or fewer, is only
        // logged.
        if (cmdData.length == 23) {
            SleepMonitorDataBean sleepMonitorDataBean = new SleepMonitorDataBean();
            // Each reading is a big-endian 16-bit pair: bytes 0x00,0x12 give 18. The high byte is
            // not masked and keeps its sign, so 0xFF,0x00 gives -256.
            int left_respiratory_rate = (cmdData[0] << 8) | (cmdData[1] & 0xFF);
            sleepMonitorDataBean.setLeft_respiratory_rate(left_respiratory_rate);
            int left_heart_rate = (cmdData[2] << 8) | (cmdData[3] & 0xFF);
            sleepMonitorDataBean.setLeft_heart_rate(left_heart_rate);

            // Bytes 4-5 hold the left status, and bytes 6-9 hold the left signal, which
            // ByteUtil.bytesToInt converts.
            int left_pz05_status = (cmdData[4] << 8) | (cmdData[5] & 0xFF);
            sleepMonitorDataBean.setLeft_pz05_status(left_pz05_status);
            byte[] leftPz05Data = new byte[4];
            for (int i = 0; i < leftPz05Data.length; i++) {
                leftPz05Data[i] = cmdData[6 + i];
            }
            int left_pz05_signal = ByteUtil.bytesToInt(leftPz05Data, 0);
            sleepMonitorDataBean.setLeft_pz05_signal(left_pz05_signal);

            // The right side repeats the left layout ten bytes later, at 10-11, 12-13, 14-15 and
            // 16-19.
            int right_respiratory_rate = (cmdData[10] << 8) | (cmdData[11] & 0xFF);
            sleepMonitorDataBean.setRight_respiratory_rate(right_respiratory_rate);
            int right_heart_rate = (cmdData[12] << 8) | (cmdData[13] & 0xFF);
            sleepMonitorDataBean.setRight_heart_rate(right_heart_rate);

            int right_pz05_status = (cmdData[14] << 8) | (cmdData[15] & 0xFF);
            sleepMonitorDataBean.setRight_pz05_status(right_pz05_status);
            byte[] rightPz05Data = new byte[4];
            for (int i = 0; i < rightPz05Data.length; i++) {
                rightPz05Data[i] = cmdData[16 + i];
            }
            int right_pz05_signal = ByteUtil.bytesToInt(rightPz05Data, 0);
            sleepMonitorDataBean.setRight_pz05_signal(right_pz05_signal);

            // The single-byte fields at 20, 21 and 22 are each placed in the last slot of a zeroed
            // 4-byte buffer, so the same ByteUtil.bytesToInt conversion can read them.
            byte[] alarm_pz05Data = new byte[4];
            alarm_pz05Data[3] = cmdData[20];
            int alarm_level = ByteUtil.bytesToInt(alarm_pz05Data, 0);
            sleepMonitorDataBean.setAlarm_level(alarm_level);

            byte[] networkStatusData = new byte[4];
            networkStatusData[3] = cmdData[21];
            int networkStatus = ByteUtil.bytesToInt(networkStatusData, 0);
            sleepMonitorDataBean.setNetwork_status(networkStatus);

            byte[] monitorSwitchData = new byte[4];
            monitorSwitchData[3] = cmdData[22];
            int monitorSwitch = ByteUtil.bytesToInt(monitorSwitchData, 0);
            sleepMonitorDataBean.setMonitor_switch(monitorSwitch);
            // The bean is posted only after all ten fields are set.
            EventBus.getDefault().post(sleepMonitorDataBean);
        } else {
            Log.e(TAG, "parseBeatDataFromDev():心跳包数据长度不正确，为" + cmdData.length);
        }
    }

    /**
     * 解析床垫发过来的数据
     *
     * @param data 返回数据
     */
    public static void parseDataFromDevice(byte[] data) {
        int rlength = data.length;
        List<Byte> mdata = new ArrayList<>();
        // Skips the six leading bytes and the trailing checksum and two end bytes, matching the
        // frame MattSendDataUtil builds.
        for (int i = 6; i < rlength - 3; i++) {
            mdata.add(data[i]);
        }
        if (mdata.isEmpty()) {
            Log.e(TAG, "parseDataFromDevice():数据长度不正确，为" + rlength);
            return;
        }
        //获取BluFi字符串
        int blufiStrLength = mdata.get(0) & 0xFF;
        // The product id bytes and the device id length byte at index P+1 must both be present
        // before either is read, where P is the product id length.
        if (mdata.size() < blufiStrLength + 2) {
            Log.e(TAG, "parseDataFromDevice():BluFi字符串长度不正确，为" + blufiStrLength);
            return;
        }
        byte[] blufiStrArr = new byte[blufiStrLength];
        for (int i = 1; i < blufiStrLength + 1; i++) {
            blufiStrArr[i - 1] = mdata.get(i);
        }
        String BluFi = new String(blufiStrArr);
        Log.d(TAG, "parseDataFromDevice():BluFi(product_id) = " + BluFi);
        //校验产品id
        boolean isFirstProductId = false;
        boolean isSecondProductId = false;
        // Only the two mattress product ids are accepted, and any other id ends parsing.
        if (BluFi.equals(ProductIds.MATTRESS_2024_ID)) {
            isFirstProductId = true;
        } else if (BluFi.equals(ProductIds.MATTRESS_2034_ID)) {
            isSecondProductId = true;
        }
        if (!isFirstProductId && !isSecondProductId) {
            Log.e(TAG, "parseDataFromDevice():产品id错误");
            return;
        }

        int deviceIdLength = mdata.get(blufiStrLength + 1) & 0xFF;
        // With device id length D, the type byte sits at P+D+10, so at least P+D+11 bytes are
        // needed. For example, P=4 and D=6 need 21 bytes.
        if (mdata.size() < blufiStrLength + deviceIdLength + 11) {
            Log.e(TAG, "parseDataFromDevice():device_id长度不正确，为" + deviceIdLength);
            return;
        }
        //获取device_id
        byte[] deviceIdArr = new byte[deviceIdLength];
        // Device id bytes start at P+2, right after their length byte.
        for (int i = blufiStrLength + 2; i < blufiStrLength + 2 + deviceIdLength; i++) {
            deviceIdArr[i - blufiStrLength - 2] = mdata.get(i);
        }
        String device_id = new String(deviceIdArr);
        Log.d(TAG, "parseDataFromDevice():device_id = " + device_id);
        //时间戳，8个字节
        byte[] timestampArr = new byte[8];
        // The next 8 bytes, starting at P+D+2, form the timestamp in milliseconds, decoded by
        // ByteUtil.bytesToLong.
        for (int i = blufiStrLength + 2 + deviceIdLength; i < blufiStrLength + 10 + deviceIdLength; i++) {
            timestampArr[i - blufiStrLength - 2 - deviceIdLength] = mdata.get(i);
        }
        long timestamp = ByteUtil.bytesToLong(timestampArr);
        String times = timeFormat.format(new Date(timestamp));
        Log.d(TAG, "parseDataFromDevice():times = " + times);

        byte dataType = mdata.get(blufiStrLength + deviceIdLength + 10);
        if (dataType == -95) {
            Log.d(TAG, "parseDataFromDevice():这是平台响应的心跳包");
        } else if (dataType == -96) {
            Log.d(TAG, "parseDataFromDevice():这是心跳包的数据(不应该走到这里)");
        } else if (dataType == -62) {
            Log.d(TAG, "parseDataFromDevice():这是设备上报(单独指令)的数据");
            //设备上报(单独指令)的数据
            byte[] cmdData = new byte[mdata.size() - blufiStrLength - deviceIdLength - 2 - 1 - 8];
            for (int i = blufiStrLength + deviceIdLength + 11; i < mdata.size(); i++) {
                cmdData[i - blufiStrLength - deviceIdLength - 11] = mdata.get(i);
            }
            Log.d(TAG, "" + ByteUtil.bytesToString(cmdData));
            MattressBluFiSingleDataBean dataBean = new MattressBluFiSingleDataBean();
            dataBean.setCmdData(cmdData);
            dataBean.setTimestamp(timestamp);
            dataBean.setTime(timeFormat.format(new Date(timestamp)));
            EventBus.getDefault().post(dataBean);
        } else if (dataType == -63) {
            Log.d(TAG, "parseDataFromDevice():这是设备上报所有指令的数据");
            // Full-status data starts three bytes after the type byte, at P+D+14, so a shorter
            // list leaves nothing to decode.
            if (mdata.size() < blufiStrLength + deviceIdLength + 14) {
                Log.e(TAG, "parseDataFromDevice():Data部分数据长度不正确");
                return;
            }
            //此固定时间戳不做时间先后判断
            if (timestamp != 1369026860000L) {
                //如果时间戳小于本地时间戳，则丢弃
                if (timestamp < MattCmdUtil.queryStatusTimestamp) {
                    Log.d(TAG, "parseDataFromDevice():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else {
                    // Advancing the baseline also drops any later report carrying an older stamp,
                    // until MattCmdUtil.getQueryStatus resets the baseline to its own send time.
                    MattCmdUtil.queryStatusTimestamp = timestamp;
                }
            }

            //设备上报所有指令的数据
            byte[] cmdData = new byte[mdata.size() - blufiStrLength - deviceIdLength - 2 - 1 - 3 - 8];
            // Copies size-P-D-14 bytes, and only exactly 24 are decoded, so with P=4 and D=6 the
            // list must hold 48 bytes.
            for (int i = blufiStrLength + deviceIdLength + 14; i < mdata.size(); i++) {
                cmdData[i - blufiStrLength - deviceIdLength - 14] = mdata.get(i);
            }
            Log.d(TAG, "parseDataFromDevice():设备上报数据 : " + ByteUtil.bytesToString(cmdData));
            if (cmdData.length == 24) {
                Log.d(TAG, "parseDataFromDevice():这是正确的数据长度");
                MattressBluFiDataBean setInfo = new MattressBluFiDataBean();
                // Flags are true only for the value 1. The settings and remaining times at 4-8 and
                // 12-16 are masked to 0-255, so byte 0xC8 gives 200.
                setInfo.setPower(cmdData[0] == 1);
                setInfo.setLeft_bed(cmdData[1] == 1);
                setInfo.setLeft_heat(cmdData[2] == 1);
                setInfo.setLeft_gyromagnet(cmdData[3] == 1);
                setInfo.setLeft_heat_set_temp(cmdData[4] & 0xFF);
                setInfo.setLeft_heat_set_time(cmdData[5] & 0xFF);
                setInfo.setLeft_gyromagnet_set_time(cmdData[6] & 0xFF);
                setInfo.setLeft_heat_remain_time(cmdData[7] & 0xFF);
                setInfo.setLeft_gyromagnet_remain_time(cmdData[8] & 0xFF);
                setInfo.setRight_bed(cmdData[9] == 1);
                setInfo.setRight_heat(cmdData[10] == 1);
                setInfo.setRight_gyromagnet(cmdData[11] == 1);
                setInfo.setRight_heat_set_temp(cmdData[12] & 0xFF);
                setInfo.setRight_heat_set_time(cmdData[13] & 0xFF);
                setInfo.setRight_gyromagnet_set_time(cmdData[14] & 0xFF);
                setInfo.setRight_heat_remain_time(cmdData[15] & 0xFF);
                setInfo.setRight_gyromagnet_remain_time(cmdData[16] & 0xFF);
                setInfo.setVbox_mic_switch(cmdData[17] == 1);
                // Bytes 18-23 are passed on as raw signed bytes, unlike the masked settings above.
                setInfo.setVbox_volume(cmdData[18]);
                setInfo.setBed_left_temp(cmdData[19]);
                setInfo.setBed_right_temp(cmdData[20]);
                setInfo.setBed_error_code(cmdData[21]);
                //获取监控状态
                setInfo.setMonitor_switch(cmdData[22]);
                //获取报警灵敏度
                setInfo.setAlarm_level(cmdData[23]);
                EventBus.getDefault().post(setInfo);
            } else {
                Log.e(TAG, "parseDataFromDevice():Data部分数据长度不正确，为" + cmdData.length);
            }
        } else {
            // Type bytes other than -95, -96, -62 and -63 end here.
            Log.e(TAG, "parseDataFromDevice():这是错误数据");
        }
    }
}
