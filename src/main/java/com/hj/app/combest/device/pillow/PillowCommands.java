/*
 * Builds the byte frames sent to the pillow over BLE and hands them to a BleConnection. Each
 * public send method builds one frame with a private builder and writes it through writeFrame to
 * the write characteristic of the service in PillowUuids, tagged with a numeric request id.
 * toggleNotification instead switches notifications on one of two notify characteristics. Every
 * frame starts with 0x55 0xAA, then a command byte and its payload, and all frames except the mode
 * frame end with bytes 13 and 10 (CR LF).
 */
package com.hj.app.combest.device.pillow;

import android.util.Log;

import cn.zfs.blelib.core.BleConnection;

import com.garberia.snoresdk.MyDateUtil;

public class PillowCommands {
    private static final String TAG = "PillowRequest";
    /**
     * Request ids are turned into strings and passed to the connection as the tag of each request;
     * both notification switches share ID_TOGGLE.
     */
    private static final int ID_TOGGLE = 1000;
    private static final int ID_SYNC_TIME = 2000;
    private static final int ID_QUERY_STATUS = 3000;
    private static final int ID_CONFIG = 4000;
    private static final int ID_CONFIG_ALT = 5000;
    private static final int ID_SET_DURATION = 6000;
    private static final int ID_SET_MODE = 7000;

    /**
     * A notifyFlag of 1 selects notifyUuid and 2 selects notifyUuidAlt; any other value sends
     * nothing, and enabled decides whether notifications are turned on or off.
     */
    public static void toggleNotification(int notifyFlag, BleConnection connection, boolean enabled) {
        if (1 == notifyFlag) {
            //注册6e4005下的通知
            Log.d(TAG, "toggleNotification=" + notifyFlag);
            connection.requestCharacteristicNotification(String.valueOf(ID_TOGGLE), PillowUuids.serviceUuid, PillowUuids.notifyUuid, enabled);
        } else if (2 == notifyFlag) {
            //注册6e4003下的通知
            Log.d(TAG, "toggleNotification=" + notifyFlag);
            connection.requestCharacteristicNotification(String.valueOf(ID_TOGGLE), PillowUuids.serviceUuid, PillowUuids.notifyUuidAlt, enabled);
        }
    }

    public static void sendTime(BleConnection connection, long timeStamp) {
        byte[] buffer = timeFrame(timeStamp);
        writeFrame(connection, buffer, ID_SYNC_TIME);
    }

    public static void sendQuery(BleConnection connection) {
        byte[] buffer = queryFrame();
        writeFrame(connection, buffer, ID_QUERY_STATUS);
    }

    public static void sendMode(BleConnection connection, int mode) {
        byte[] buffer = modeFrame(mode);
        writeFrame(connection, buffer, ID_CONFIG_ALT);
    }

    public static void sendRange(BleConnection connection, int start, int end) {
        byte[] buffer = rangeFrame(start,end);
        writeFrame(connection, buffer, ID_SET_DURATION);
    }

    public static void sendStart(BleConnection connection) {
        byte[] buffer = startFrame();
        writeFrame(connection, buffer, ID_SET_MODE);
    }
    /**
     * Sends the two-byte value frame from valueFrame, tagged with ID_CONFIG.
     */
    public static void writeSetting(BleConnection connection, int setting) {
        writeFrame(connection,valueFrame(setting),ID_CONFIG);
    }
    private static byte[] startFrame() {
        byte[] startCmd = {(byte)0x55,(byte)0xAA,(byte)10,(byte)1,(byte)13,(byte) 10};
        return startCmd;
    }
    /**
     * Start and end are each cast to one byte, so only their low 8 bits are sent; 300, for
     * example, goes out as 44.
     */
    private static byte[] rangeFrame(int start,int end) {
        byte[] range = {(byte)0x55,(byte)0xAA,(byte)9,(byte)1,(byte)start,(byte)end,(byte)13,(byte)10};
        return range;
    }
    /**
     * Header, command 4, a constant 1 and the low byte of mode, with no CR LF tail.
     */
    private static byte[] modeFrame(int mode) {
        byte[] modeCmd = {(byte)0x55,(byte)0xAA,(byte)4,(byte)1,(byte)mode};
        return modeCmd;
    }
    /**
     * Takes the hex string of each of two fixed ints and parses its characters 1-2 and 3-4 as one
     * byte each, giving four payload bytes; each hex string must have at least five characters or
     * substring throws.
     */
    private static byte[] queryFrame() {
        int sync = 983140;
        int startTime = 983240;
        String s = Integer.toHexString(sync);
        String s2 = s.substring(1,3);
        int a = Integer.parseInt(s2,16);
        String s3 = s.substring(3,5);
        int b=Integer.parseInt(s3,16);

        String staTime = Integer.toHexString(startTime);
        String staTime1 = staTime.substring(1,3);
        int c = Integer.parseInt(staTime1,16);
        String staTime2 = staTime.substring(3,5);
        int d=Integer.parseInt(staTime2,16);
        byte[] query= {(byte)0x55,(byte)0xAA,(byte)7,(byte)a,(byte)b,(byte)c,(byte)d,(byte)13,(byte)10};
        return query;
    }
    /**
     * Round-trips the timestamp through MyDateUtil's string form and back, truncates it to int,
     * and splits its hex form into four bytes, most significant first. Integer.toHexString drops
     * leading zeros, so the indexing needs exactly eight hex digits; a shorter string throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] timeFrame(long timeStamp) {
        String cuTime = MyDateUtil.longTOString(timeStamp);
        int i = (int) MyDateUtil.stringTOlongDate(cuTime);
        String s = Integer.toHexString(i);
        char[] chars = s.toCharArray();
        int i1 = Integer.parseInt(chars[0]+""+chars[1], 16);
        int i2 = Integer.parseInt(chars[2]+""+chars[3], 16);
        int i3 = Integer.parseInt(chars[4]+""+chars[5], 16);
        int i4 = Integer.parseInt(chars[6]+""+chars[7], 16);
        byte[] time= {(byte)0x55,(byte)0xAA,(byte)6,(byte)i1,(byte)i2,(byte)i3,(byte)i4,(byte)13,(byte)10};
        return time;
    }
    /**
     * Splits value into a high and a low byte: 300 gives 1 and 44; values above 65535 lose bits in
     * the high-byte cast.
     */
    private static byte[] valueFrame(int value) {
        int temp = value / 256;
        int temp1 = value % 256;
        byte[] setting= {(byte)0x55,(byte)0xAA,(byte)11,(byte)temp,(byte)temp1,(byte)13,(byte)10};
        return setting;
    }
    /**
     * Every command frame goes to writeUuid; the id only tags the request.
     */
    private static void writeFrame(BleConnection connection, byte[] frame, int id) {
        connection.writeCharacteristicValue(String.valueOf(id), PillowUuids.serviceUuid, PillowUuids.writeUuid, frame);
    }

}
