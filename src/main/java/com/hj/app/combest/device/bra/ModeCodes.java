package com.hj.app.combest.device.bra;

/**
 * 文胸的模式码：0 为关闭，1～8 为各模式（设置帧第5字节）
 */
public interface ModeCodes {
    /**
     * Each value from 1 to 8 maps to one time field in UseRecord, added in BraUsageTracker.settle.
     */
    int MODE_CLOSE = 0;
    int MODE_DREDGE = 1;            // 疏通
    int MODE_TALL_AND_STRAIGHT = 2; // 挺拔
    int MODE_CHEST_ENLARGE = 3;     // 丰胸
    int MODE_DECOMPRESS = 4;        // 减压
    int MODE_PULL_THROUGH = 5;      // 提拉
    int MODE_MASSAGE = 6;           // 按摩
    int MODE_POINT_MASSAGE = 7;     // 点按
    int MODE_PHYSIOTHERAPY = 8;     // 理疗
}
