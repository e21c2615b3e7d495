/*
 * A snore pillow in range of the phone, on the other side of the BLE stand-in (cn.zfs.blelib.core.BleManager
 * .PEERS). It keeps what it recorded since it was switched on, one sample each 10 minutes (snore, breathing
 * stop and body move counts), and its settings, and answers the frames the app writes (PillowCommands) with
 * the frames PillowDataParser reads, as notifications on its notify characteristic.
 */
package backend;

import android.bluetooth.BluetoothDevice;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PillowDevice implements BleManager.Peer {
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");
    private static final int SLOT_SECONDS = 600;

    private final BluetoothDevice device;
    /** When the first sample began, in seconds. */
    private long startSeconds;
    /** Samples of {snore, stop, move}. */
    private final List<int[]> samples = new ArrayList<>();
    private long clockOffsetSeconds;
    private int vibrate = 3;
    private int response = 5;
    private int sound = 3;

    public PillowDevice(BluetoothDevice device) {
        this.device = device;
        startSeconds = System.currentTimeMillis() / 1000 - 3600;
    }

    /**
     * A night of `slots` samples that ended at `endedAt` (ms): turning over now and then, snoring more in
     * the middle of the night, a few breathing stops.
     */
    public PillowDevice night(int slots, long endedAt) {
        samples.clear();
        startSeconds = endedAt / 1000 - (long) slots * SLOT_SECONDS;
        for (int i = 0; i < slots; i++) {
            int snore = i < 3 ? 0 : (i * 7) % 13;
            int stop = snore > 9 ? 1 : 0;
            int move = i % 3 == 0 || i == slots - 1 ? 2 + i % 4 : 0;
            samples.add(new int[]{snore, stop, move});
        }
        return this;
    }

    /** Off the pillow from slot `from` to before slot `to`: nothing recorded then. */
    public PillowDevice away(int from, int to) {
        for (int i = from; i < to && i < samples.size(); i++) {
            samples.set(i, new int[]{0, 0, 0});
        }
        return this;
    }

    public int vibrate() {
        return vibrate;
    }

    public int response() {
        return response;
    }

    public int sound() {
        return sound;
    }

    /** Samples still held (the app tells the pillow which have been taken). */
    public int sampleCount() {
        return samples.size();
    }

    @Override
    public BluetoothDevice device() {
        return device;
    }

    @Override
    public void onWrite(BleConnection link, UUID service, UUID characteristic, byte[] v) {
        if (!WRITE.equals(characteristic) || v.length < 3 || v[0] != (byte) 0x55 || v[1] != (byte) 0xAA) return;
        switch (v[2]) {
            case 0x06: // 校时：设备时钟取手机时间，回 0x86 和设备时间
                long phone = (v[3] & 0xFFL) << 24 | (v[4] & 0xFF) << 16 | (v[5] & 0xFF) << 8 | (v[6] & 0xFF);
                clockOffsetSeconds = phone - System.currentTimeMillis() / 1000;
                long now = System.currentTimeMillis() / 1000 + clockOffsetSeconds;
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, (byte) 0x86,
                        (byte) (now >> 24), (byte) (now >> 16), (byte) (now >> 8), (byte) now, 0x0D, 0x0A});
                break;
            case 0x07: // 同步：开始时间和条数，然后每包两字节包号加6组数据
                int count = samples.size();
                link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA,
                        (byte) (startSeconds >> 24), (byte) (startSeconds >> 16), (byte) (startSeconds >> 8), (byte) startSeconds,
                        (byte) (count >> 8), (byte) count, 0x0D, 0x0A});
                for (int packet = 0; packet * 6 < count; packet++) {
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    frame.write(packet >> 8);
                    frame.write(packet);
                    for (int k = packet * 6; k < packet * 6 + 6; k++) {
                        int[] s = k < count ? samples.get(k) : new int[]{0xFF, 0xFF, 0xFF};
                        frame.write(s[0]);
                        frame.write(s[1]);
                        frame.write(s[2]);
                    }
                    link.deviceNotifies(NOTIFY, frame.toByteArray());
                }
                break;
            case 0x0A: // 读取状态
                notifyStatus(link);
                break;
            case 0x04: // 震动等级
                vibrate = v[4];
                notifyStatus(link);
                break;
            case 0x09: // 干预频率和灵敏度，原样回复
                response = v[4];
                sound = v[5];
                link.deviceNotifies(NOTIFY, v.clone());
                break;
            case 0x0B: // 已上传到的位置：之前的数据不再保留
                int taken = Math.min((v[3] & 0xFF) * 256 + (v[4] & 0xFF), samples.size());
                samples.subList(0, taken).clear();
                startSeconds += (long) taken * SLOT_SECONDS;
                break;
        }
    }

    private void notifyStatus(BleConnection link) {
        link.deviceNotifies(NOTIFY, new byte[]{0x55, (byte) 0xAA, 0x0A, 0x01, (byte) vibrate, (byte) response, (byte) sound, 0x0D, 0x0A});
    }
}
