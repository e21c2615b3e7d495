/*
 * A smart bra in range of the phone, on the other side of the BLE stand-in (cn.zfs.blelib.core.BleManager
 * .PEERS). It keeps its switch, mode, strength, timer level and battery, and answers the frames the app
 * writes (device.bra.BleCommands: 0x55 0xAA, command, length, data) with the frames ResponseParser reads,
 * as notifications: battery (4), the current settings (5), and a result code for the writes (8, 13).
 */
package backend;

import android.bluetooth.BluetoothDevice;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;

import java.util.UUID;

public class BraDevice implements BleManager.Peer {
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final BluetoothDevice device;
    private boolean on;
    private int mode = 1;
    private int strength = 3;
    private int timeLevel;
    private int battery = 76;

    public BraDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The running mode (1 to 8), or 0 when switched off. */
    public synchronized int runningMode() {
        return on ? mode : 0;
    }

    public synchronized int strength() {
        return strength;
    }

    public synchronized int timeLevel() {
        return timeLevel;
    }

    @Override
    public BluetoothDevice device() {
        return device;
    }

    @Override
    public synchronized void onWrite(BleConnection link, UUID service, UUID characteristic, byte[] v) {
        if (!WRITE.equals(characteristic) || v.length < 4 || v[0] != 0x55 || v[1] != (byte) 0xAA || v.length < 4 + v[3]) return;
        switch (v[2]) {
            case 4: // 电量，1 未充电
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, 4, 2, (byte) battery, 1});
                break;
            case 5: // 当前设置
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, 5, 4, (byte) (on ? 1 : 0), (byte) mode, 0, (byte) strength});
                break;
            case 8: // 开关、模式、强度：模式 1～8、强度 1～7 之外的不接受
                boolean valid = v[3] == 4 && v[5] >= 1 && v[5] <= 8 && v[7] >= 1 && v[7] <= 7;
                if (valid) {
                    on = v[4] == 1;
                    mode = v[5];
                    strength = v[7];
                }
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, 8, 1, (byte) (valid ? 0 : 1)});
                break;
            case 13: // 定时等级，0 为重新计时
                timeLevel = v[4];
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, 13, 1, 0});
                break;
            default:
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, v[2], 1, 1});
        }
    }
}
