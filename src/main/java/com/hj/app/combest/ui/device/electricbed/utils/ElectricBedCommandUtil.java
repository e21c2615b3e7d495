/*
 * Builds the byte frames the app sends to an electric bed, plus the status report a device
 * publishes, and hands each body to FrameBuilder.buildFrame with the shared product id and the
 * target device MAC. Setting commands use a five-byte body: opcode 0xB1, a function code that
 * picks the setting, two zero bytes, and a one-byte value. Custom posture commands use opcode 0xD1
 * with a side code and six head/foot bytes. getReportDataByNode packs an ElectricBedNodeBean into
 * a 36-byte body starting with 0xC1. ElectricBedResolverUtil.parseReportData reads that body back
 * at the same offsets.
 */
package com.hj.app.combest.ui.device.electricbed.utils;

import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.device.mqtt.FrameBuilder;

import java.util.List;

public class ElectricBedCommandUtil {

    /**
     * Every builder below passes this as the product id argument to FrameBuilder.buildFrame, so
     * changing it changes every frame this class produces.
     */
    private static final String productId = "";

    /**
     * A status query has a zero-length body, so the frame holds only what FrameBuilder.buildFrame
     * adds from the product id and MAC.
     */
    public static byte[] getQueryStatus(String deviceMac) {
        byte[] mArr = {};
        byte[] bArr = FrameBuilder.buildFrame(productId, deviceMac, mArr);
        return bArr;
    }

    /**
     * Writes the node into a fixed 36-byte body. Bytes 0-3 are the header 0xC1 0x1F 0xFF 0xFF;
     * 4-20 hold switches, timers, heights, hardness and persistent positions; 21-26 and 27-32 hold
     * the left and right custom postures; 33-35 hold loudspeaker, volume and error code.
     * parseReportData skips the four header bytes and requires exactly 32 data bytes, so any
     * change in length or order must be mirrored there. Each int cast to byte keeps only its low 8
     * bits.
     */
    private static byte[] getReportDataByNode(ElectricBedNodeBean dataNode) {
        byte[] result = new byte[36];
        result[0] = (byte) 0xC1;
        result[1] = (byte) 0x1F;
        result[2] = (byte) 0xFF;
        result[3] = (byte) 0xFF;

        result[4] = (byte) (dataNode.isPower() ? 0x01 : 0x00);
        result[5] = (byte) (dataNode.isLight_open() ? 0x01 : 0x00);
        result[6] = (byte) (dataNode.isHeat_open() ? 0x01 : 0x00);
        result[7] = (byte) (dataNode.isGyromagnetic_open() ? 0x01 : 0x00);
        result[8] = (byte) (dataNode.getHeat_set_time());
        result[9] = (byte) (dataNode.getGyromagnetic_set_time());

        // Remaining heat time as two bytes, high byte first
        int heatRemainTime = dataNode.getHeat_remain_time();
        // Splits the value high byte first: 300 gives 300 / 256 = 1 and 300 % 256 = 44, so bytes
        // 0x01 0x2C, which parseReportData rebuilds as (1 << 8) | 44 = 300. Below 256 the high
        // byte is just zero.
        if (heatRemainTime >= 256) {
            result[10] = (byte) (heatRemainTime / 256);
            result[11] = (byte) (heatRemainTime % 256);
        } else {
            result[10] = 0x00;
            result[11] = (byte) (heatRemainTime);
        }

        result[12] = (byte) (dataNode.getGyromagnetic_remain_time());
        result[13] = (byte) (dataNode.getHead_left());
        result[14] = (byte) (dataNode.getHead_right());
        result[15] = (byte) (dataNode.getFoot());
        result[16] = (byte) (dataNode.getHardness_left());
        result[17] = (byte) (dataNode.getHardness_right());
        result[18] = (byte) (dataNode.getPersistent_head_left());
        result[19] = (byte) (dataNode.getPersistent_head_right());
        result[20] = (byte) (dataNode.getPersistent_foot());

        // A null or empty list leaves bytes 21-26 at zero, the array's default. Each posture takes
        // two bytes (head, then foot) at 21 + 2i. The break after i == 2 stops the copy at three
        // postures, so a longer list cannot run into the right-side block at 27.
        List<ElectricBedNodeBean.BedSteadMode> mListLeft = dataNode.getCustomModeLeft();
        if (null != mListLeft && 0 != mListLeft.size()) {
            for (int i = 0; i < mListLeft.size(); i++) {
                result[21 + i * 2] = (byte) (mListLeft.get(i).getHead());
                result[22 + i * 2] = (byte) (mListLeft.get(i).getFoot());
                if (i >= 2) {
                    break;
                }
            }
        }

        // The right side follows the same rule at 27 + 2i: at most three postures in bytes 27-32,
        // and zeros when the list is null or empty.
        List<ElectricBedNodeBean.BedSteadMode> mListRight = dataNode.getCustomModeRight();
        if (null != mListRight && 0 != mListRight.size()) {
            for (int i = 0; i < mListRight.size(); i++) {
                result[27 + i * 2] = (byte) (mListRight.get(i).getHead());
                result[28 + i * 2] = (byte) (mListRight.get(i).getFoot());
                if (i >= 2) {
                    break;
                }
            }
        }

        result[33] = (byte) (dataNode.isLoudspeaker_open() ? 0x01 : 0x00);
        result[34] = (byte) (dataNode.getVolume());
        result[35] = (byte) (dataNode.getError_code());

        return result;
    }

    //设备状态主动上报
    public static byte[] reportStatus(String deviceMac, ElectricBedNodeBean dataNode) {
        byte[] mArr = getReportDataByNode(dataNode);
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置电源开关
     */
    public static byte[] setPower(String deviceMac, boolean isOpen) {
        // Every 0xB1 method shares this body layout: opcode, function code (0 here, for power),
        // two zero bytes, then a value byte of 1 for on or 0 for off.
        byte[] mArr = {(byte) 0xB1, 0, (byte) 0x00, (byte) 0x00, (byte) (isOpen ? 1 : 0)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置床夜灯开关
     */
    public static byte[] setLightSwitch(String deviceMac, boolean isOpen) {
        byte[] mArr = {(byte) 0xB1, 1, (byte) 0x00, (byte) 0x00, (byte) (isOpen ? 1 : 0)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置左侧背部软硬
     */
    public static byte[] setLeftHardness(String deviceMac, int hardness) {
        // Int values are sent as a single byte and only the low 8 bits survive, so 300 would go
        // out as 44; the same holds for every int setter below.
        byte[] mArr = {(byte) 0xB1, 12, (byte) 0x00, (byte) 0x00, (byte) (hardness)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置右侧背部软硬
     */
    public static byte[] setRightHardness(String deviceMac, int hardness) {
        byte[] mArr = {(byte) 0xB1, 13, (byte) 0x00, (byte) 0x00, (byte) (hardness)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置加热开关
     */
    public static byte[] setHeatSwitch(String deviceMac, boolean isOpen) {
        byte[] mArr = {(byte) 0xB1, 2, (byte) 0x00, (byte) 0x00, (byte) (isOpen ? 1 : 0)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置加热时间
     */
    public static byte[] setHeatTime(String deviceMac, int time) {
        byte[] mArr = {(byte) 0xB1, 4, (byte) 0x00, (byte) 0x00, (byte) (time)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置陀螺仪开关
     */
    public static byte[] setGyromagneticSwitch(String deviceMac, boolean isOpen) {
        byte[] mArr = {(byte) 0xB1, 3, (byte) 0x00, (byte) 0x00, (byte) (isOpen ? 1 : 0)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置陀螺仪时间
     */
    public static byte[] setGyromagneticTime(String deviceMac, int time) {
        byte[] mArr = {(byte) 0xB1, 5, (byte) 0x00, (byte) 0x00, (byte) (time)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置左侧床头高度
     */
    public static byte[] setLeftHeadHeight(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 9, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置右侧床头高度
     */
    public static byte[] setRightHeadHeight(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 10, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置左侧床头恒位
     */
    public static byte[] setPersistentHeadLeft(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 14, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置右侧床头恒位
     */
    public static byte[] setPersistentHeadRight(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 15, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置床尾高度恒位
     */
    public static byte[] setPersistentFoot(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 16, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * App 设置床尾高度
     */
    public static byte[] setFootHeight(String deviceMac, int height) {
        byte[] mArr = {(byte) 0xB1, 11, (byte) 0x00, (byte) 0x00, (byte) (height)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * 扬声器开关
     */
    public static byte[] setLoudspeakerOpen(String deviceMac, boolean isOpen) {
        byte[] mArr = {(byte) 0xB1, 29, (byte) 0x00, (byte) 0x00, (byte) (isOpen ? 1 : 0)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * 扬声器音量
     */
    public static byte[] setLoudspeakerVolume(String deviceMac, int volume) {
        byte[] mArr = {(byte) 0xB1, 30, (byte) 0x00, (byte) 0x00, (byte) (volume)};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * 设置床型 左侧自定义姿势
     */
    public static byte[] setCustomModeLeft(String deviceMac, int left1Head, int left1Foot, int left2Head, int left2Foot,
                                           int left3Head, int left3Foot) {
        // Posture bodies use opcode 0xD1 with side code 1 for left, two zero bytes, then head and
        // foot for postures one to three in order. This matches the pair layout of bytes 21-26 in
        // the status report.
        byte[] mArr = {(byte) 0xD1, 1, (byte) 0x00, (byte) 0x00, (byte) left1Head, (byte) left1Foot,
                (byte) left2Head, (byte) left2Foot, (byte) left3Head, (byte) left3Foot};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }

    /**
     * 设置床型 右侧自定义
     */
    public static byte[] setCustomModeRight(String deviceMac, int right1Head, int right1Foot, int right2Head, int right2Foot,
                                            int right3Head, int right3Foot) {
        // Side code 2 selects the right side; the six bytes keep the same head/foot order as the
        // left-side builder.
        byte[] mArr = {(byte) 0xD1, 2, (byte) 0x00, (byte) 0x00, (byte) right1Head, (byte) right1Foot,
                (byte) right2Head, (byte) right2Foot, (byte) right3Head, (byte) right3Foot};
        return FrameBuilder.buildFrame(productId, deviceMac, mArr);
    }
}
