/*
 * Parses byte frames from a pillow device and drives the collection flow through Handler messages.
 * onDataReceived picks a branch by frame length and marker bytes. A 10-byte frame sets the start
 * time and the expected sample count, a 9-byte frame with 0x86 confirms the time sync, and level
 * frames are forwarded as MSG_LEVEL. Each 20-byte frame goes to handleSleepPacket, which stores it
 * and re-arms a one-second MSG_TIMEOUT. buildAndSendReport sorts the stored packets, expands them
 * into samples and totals, and posts either MSG_REPORT or MSG_STATUS. All state is static and
 * shared, and resetState clears it.
 */
package com.hj.app.combest.device.pillow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.hj.app.combest.util.DateUtils;
import com.garberia.snoresdk.Data2mDTO;
import com.garberia.snoresdk.MyDateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 枕头数据解析工厂
 */
public class PillowDataParser {
    private static final String TAG = "d";

    /**
     * Values placed in Message.what on the caller's Handler; MSG_LEVEL carries the raw frame,
     * MSG_STATUS an Integer, MSG_REPORT a ReportDtoForPillow.
     */
    public static final int MSG_INIT = 1; // 初始化
    public static final int MSG_TIME_SYNC = 2; // 同步校准
    public static final int MSG_TIMEOUT = 3; // 超时
    public static final int MSG_STATUS = 4; // 提交状态
    public static final int MSG_REPORT = 5; // 报告
    public static final int MSG_LEVEL = 6; // 硬度值

    /**
     * startTime holds seconds (isDuplicateData multiplies it by 1000) and totalCount the sample
     * count the device announced; both come only from the 10-byte frame.
     */
    private static long startTime = 0;
    private static int totalCount = 0;
    /**
     * 时间同步成功消息
     */
    public static final int MSG_SYNC_DELAY = 2;
    /**
     * 延迟毫秒数
     */
    private static final long DELAY_MILLIS = 1 * 1000;
    /**
     * 解析后的睡眠数据
     */
    private static ArrayList<Data2mDTO> sleepRecords = new ArrayList<>();
    /**
     * 接收到的原始数据包,前两个字节为包序号
     */
    private static List<byte[]> packets = new ArrayList<>();
    /**
     * 样本序号
     */
    private static int sampleIndex = 0;
    /**
     * 打鼾次数
     */
    private static int snoreTimes = 0;
    /**
     * 呼吸止停次数
     */
    private static int stopTimes = 0;
    /**
     * 体动次数
     */
    private static int moveTimes = 0;
    /**
     * 判断数据是否重复
     */
    private static boolean isDuplicateData() {
        // Counts the milliseconds since the device start time and treats the data as a repeat if
        // fewer than totalCount ten-minute slots have passed; e.g. totalCount 6 gives 3,600,000
        // ms, so a start 30 minutes ago (1,800,000 ms) counts as duplicate.
        long currentTime = System.currentTimeMillis();
        long startTimeMillis = startTime * 1000;
        long interval = currentTime - startTimeMillis; // 计算时间间隔（毫秒）

        // 记录日志
        Log.e(TAG, "currentTime = " + DateUtils.formatMillis(currentTime, "yyyy-MM-dd HH:mm:ss SSS"));
        Log.e(TAG, "startTime = " + DateUtils.formatMillis(startTimeMillis, "yyyy-MM-dd HH:mm:ss SSS"));
        Log.e(TAG, "interval = " + interval);
        // Logs the same interval in whole ten-minute units.
        Log.e(TAG, "interval = " + (interval / (10 * 60 * 1000)));
        Log.e(TAG, interval < (totalCount * 10 * 60 * 1000) ? "数据重复" : "数据不重复");

        // 如果时间间隔小于 totalCount * 10 分钟，则认为数据重复
        return interval < (totalCount * 10 * 60 * 1000);
    }
    /**
     * 判断是否存在该条数据
     */
    private static boolean containsPacket(byte[] targetPacket) {
        // The key is the packet sequence number in the first two bytes; any stored packet with the
        // same key makes the new one count as already present.
        int targetKey = (targetPacket[0] << 8) | targetPacket[1]; // 提取目标数据的 key
        for (byte[] packet : packets) {
            int key = (packet[0] << 8) | packet[1]; // 提取当前数据的 key
            if (key == targetKey) {
                Log.e(TAG,"已存在该条数据 : " + targetKey);
                return true; // 如果找到匹配的 key，返回 true
            }
        }
        return false; // 如果没有找到匹配的 key，返回 false
    }

    /**
     * 处理响应数据
     *
     * @param data    响应数据
     * @param handler handler消息(下一步处理工厂)
     */
    public synchronized static void onDataReceived(byte[] data, Handler handler) {

        // Bytes 2–5 hold the start time big-endian and bytes 6–7 the total count; e.g. 0x01,0x2C
        // gives 1*256+44 = 300.
        if (data.length == 10) { // 获取同步启动时间和总条数
            Log.e(TAG,"data10 = " + Arrays.toString(data));
            //获取开始时间
            String ts = "";
            // Each byte becomes two hex digits, so four bytes give an eight-character string that
            // is then parsed base 16.
            for (int i = 2; i < 6; i++) {
                ts += String.format("%02x", data[i]);
            }
            if (ts.length() > 2) {
                startTime = Integer.parseInt(ts, 16);
                totalCount = (data[6] & 0xFF) * 256 + (data[7] & 0xFF);
                Log.e(TAG,"====broadcastUpdate>>>>>>> " + MyDateUtil.longTOString3(startTime));
                if (startTime > 0) {
                    Log.e(TAG,"startTime = " + startTime + ", totalCount = " + totalCount);
                    // A nonzero count only cancels the pending timeout, so collection continues; a
                    // zero count also cancels it and posts MSG_STATUS with 3 straight away.
                    if (totalCount != 0){
                        // 获取到总条数,去掉启动时间等待
                        handler.removeMessages(MSG_TIMEOUT);
                    } else {
                        // 没有数据, 提交状态
                        handler.removeMessages(MSG_TIMEOUT);
                        Message message = new Message();
                        message.what = MSG_STATUS;
                        message.obj = 3;
                        handler.sendMessage(message);
                    }
                }
            }
        }
        // Time-sync reply: bytes 3–6 carry the device clock, and a positive value posts
        // MSG_SYNC_DELAY after 100 ms.
        if (data.length == 9 && data[2] == (byte) 0x86) { // 时间同步
            Log.e(TAG,"data9 = " + Arrays.toString(data));
            // 获取当前时间
            String tise = "";
            for (int i = 3; i < 7; i++) {
                tise += String.format("%02x", data[i]);
            }
            if (tise.length() > 2) {
                long currentTime = Integer.parseInt(tise, 16);
                Log.e(TAG,"====broadcastUpdate>>>>>>> " + MyDateUtil.longTOString3(currentTime));
                if (currentTime > 0) {
                    Log.e(TAG,"currentTime = " + currentTime);
                    // 数据同步成功
                    handler.sendEmptyMessageDelayed(MSG_SYNC_DELAY, 100);
                }
            }
        }
        // Hardness read reply; the frame itself is posted and the method returns so no later
        // branch sees it.
        if (data.length == 9 && data[2] == 0x0a && data[3] == 0x01) { //获取枕头硬度
            Log.e(TAG,"data_get_level = " + Arrays.toString(data));
            Message message = new Message();
            message.what = MSG_LEVEL;
            message.obj = data;
            handler.sendMessage(message);
            return;
        }
        // Hardness set acknowledgement, framed by 0x55 0xaa at the front and CR LF (0x0d 0x0a) at
        // the end.
        if (data.length == 8 && data[0] == (byte) 0x55 && data[1] == (byte) 0xaa && data[6] == 0x0d && data[7] == 0x0a) { //设置枕头硬度
            Log.e(TAG,"data_set_level = " + Arrays.toString(data));
            Message message = new Message();
            message.what = MSG_LEVEL;
            message.obj = data;
            handler.sendMessage(message);
            return;
        }

        if (data.length == 20) { // 睡眠数据
            handleSleepPacket(data, handler);
        }
    }

    /**
     * 重置状态
     */
    public static void resetState() {
        // Clears the session data but not retryCount, which only resetRetryCount zeroes.
        startTime = 0;
        totalCount = 0;
        sampleIndex = 0;

        snoreTimes = 0;
        stopTimes = 0;
        moveTimes = 0;

        sleepRecords.clear();
        packets.clear();
    }

    /**
     * Number of report attempts that failed, posted as the MSG_STATUS payload.
     */
    private static int retryCount = 0;

    /**
     * 重置重试次数
     */
    public static void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * 3、数据排序，并转换解析对象
     */
    public static synchronized void buildAndSendReport(final Handler handler) {
        // 1.按序号由小到大排序
        Collections.sort(packets, new Comparator<byte[]>() {
            @Override
            public int compare(byte[] o1, byte[] o2) {
                // 由前两个字节得到包序号
                int highBits1 = (o1[0] << 8) | (o1[1] & 0xFF);
                int highBits2 = (o2[0] << 8) | (o2[1] & 0xFF);

                // 比较包序号
                return Integer.compare(highBits1, highBits2);
            }

        });
        // 2.每条数据转换为多条解析数据
        for (byte[] packet : packets) {
            Log.e(TAG,"解析数据 : " + (packet[1] & 0xFF));
            // 每三个字节一组(剩余字节自动丢弃)
            for (int i = 2; i < packet.length; i += 3) {
                // A triple whose first byte is 0xff adds no sample and does not advance
                // sampleIndex.
                if (packet[i] != (byte) 0xff) {
                    // 0xff 为无效样本, 跳过
                    sampleIndex += 1;
                    // 转换数据,每帧数据(样本)
                    Data2mDTO dto = new Data2mDTO();
                    // sampleIndex keeps counting across packets, so samples are numbered
                    // consecutively in sorted order; neither it nor sleepRecords is cleared here,
                    // so a second call appends again unless resetState runs first.
                    dto.setTime2m(sampleIndex);
                    dto.setSnore(packet[i] & 0xFF);
                    dto.setStop(packet[i + 1] & 0xFF);
                    dto.setMove(packet[i + 2] & 0xFF);

                    sleepRecords.add(dto);
                    // 累加
                    snoreTimes += (packet[i] & 0xFF);
                    stopTimes += (packet[i + 1] & 0xFF);
                    moveTimes += (packet[i + 2] & 0xFF);
                }
            }
        }
        // 3.提交数据
        if (totalCount != 0 && totalCount == sleepRecords.size() && !isDuplicateData()) {
            ReportDtoForPillow reportDto = new ReportDtoForPillow();
            reportDto.setList(sleepRecords);
            reportDto.setSnoreTimes(snoreTimes);
            reportDto.setStopTimes(stopTimes);
            reportDto.setMoveTimes(moveTimes);
            reportDto.setStartTime(startTime);

            // 发送报告
            Message message = new Message();
            message.what = MSG_REPORT;
            message.obj = reportDto;
            handler.sendMessage(message);


        } else {
            // 提交状态
            retryCount += 1;

            Message message = new Message();
            message.what = MSG_STATUS;
            message.obj = retryCount;
            handler.sendMessage(message);
        }
    }

    /**
     * 处理睡眠帧数据
     *
     * @param data
     */
    private static synchronized void handleSleepPacket(byte[] data, final Handler handler) {
        // 超时关闭
        Log.e(TAG,"data20 = " + Arrays.toString(data));
        // Both static synchronized methods lock the class, so storing a packet never interleaves
        // with the sort; the timeout is removed and then re-posted, so it fires one second after
        // the last 20-byte frame.
        handler.removeMessages(MSG_TIMEOUT);
        if (!containsPacket(data)){
            packets.add(data);
        }
        // 超时启动
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, DELAY_MILLIS);
    }


}
