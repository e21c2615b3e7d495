package com.hj.app.combest.device.bra;

import android.os.Handler;

/**
 * 解析文胸的通知帧(格式见 BleCommands)并交给界面的 Handler：
 * what 2 电量(obj 电量百分比，arg1 1 未充电)；what 1 已读到当前设置(写进 SETTINGS_FRAME)；
 * 其余指令的应答数据为结果码，0 成功 what 0，否则 what -1，obj 均为指令码
 */
public class ResponseParser {

    /**
     * The length byte is read unsigned, so 0xC8 means 200 data bytes, not -56.
     */
    public static void parseResponse(byte[] value, Handler handler) {
        // 帧头不对或数据不全的帧不处理
        if (value == null || value.length < 4 || value[0] != BleCommands.HEAD_0 || value[1] != BleCommands.HEAD_1
                || value.length < 4 + (value[3] & 0xFF)) {
            return;
        }
        byte command = value[2];
        switch (command) {
            case BleCommands.CMD_BATTERY:
                // The percentage is value[4] read unsigned. arg1 is the raw byte at index 5.
                handler.obtainMessage(2, value[5], 0, value[4] & 0xFF).sendToTarget();
                break;
            case BleCommands.CMD_READ_SETTINGS:
                BleCommands.updateSettingsFrom(value);
                handler.sendEmptyMessage(1);
                break;
            default:
                // A reply with no data counts as failure. obj is the command byte boxed as a Byte.
                handler.obtainMessage(value[3] > 0 && value[4] == 0 ? 0 : -1, command).sendToTarget();
                break;
        }
    }
}
