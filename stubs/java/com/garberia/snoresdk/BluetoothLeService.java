/*
 * Stand-in for the snore SDK's BluetoothLeService (com.garberia.snoresdk, not served): a bound service that
 * finds the pillow by its address among the devices in range of the BLE stand-in (cn.zfs.blelib), connects,
 * writes the SDK's frames (SnoreUtil) and reports to the handler it is given: 15 searching, 10 connected,
 * 11 disconnected, 17 the device time (s), 14 the first report's start time (s, arg1 the sample count),
 * 12 the synced report (a list of one ReportDtoForPillow).
 */
package com.garberia.snoresdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.event.BleEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class BluetoothLeService extends Service {
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private Handler handler;
    private boolean searchOnly;
    private Device device;
    private long startSeconds;
    private int total;
    private final ArrayList<Data2mDTO> samples = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        BleManager.getInstance().registerSubscriber(this);
        return true;
    }

    public void setHandlerDev(Handler handler) {
        this.handler = handler;
    }

    public void setSearchOnly(boolean searchOnly) {
        this.searchOnly = searchOnly;
    }

    /** Looks for the pillow and, unless only searching, connects to it. */
    public void setConnectDevice(String address) {
        send(15, 0, null);
        if (searchOnly) return;
        device = new Device();
        device.address = address;
        BleManager.getInstance().connect(this, device, false, (d, state) -> {
            if (state == 5) {
                connection().requestCharacteristicNotification("notify", SERVICE, NOTIFY, true);
                send(10, 0, null);
            } else if (state == 0) {
                send(11, 0, null);
            }
        });
    }

    private BleConnection connection() {
        return BleManager.getInstance().getConnection(device);
    }

    public void cleanData() {
        samples.clear();
        total = 0;
    }

    public void writeCharacteristic(byte[] value) {
        BleConnection connection = connection();
        if (connection != null && value.length > 0) {
            connection.writeCharacteristicValue("write", SERVICE, WRITE, value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
        if (device == null || !device.address.equals(event.device.address)) return;
        byte[] data = event.characteristic.getValue();
        if (data.length == 9 && data[2] == (byte) 0x86) {
            send(17, 0, seconds(data, 3));
        } else if (data.length == 10) {
            startSeconds = seconds(data, 2);
            total = (data[6] & 0xFF) * 256 + (data[7] & 0xFF);
            send(14, total, startSeconds);
        } else if (data.length == 20 && total > 0) {
            for (int i = 2; i + 2 < data.length && samples.size() < total; i += 3) {
                if (data[i] == (byte) 0xFF) continue;
                Data2mDTO dto = new Data2mDTO();
                dto.setTime2m(((data[0] & 0xFF) * 256 + (data[1] & 0xFF)) * 6 + (i - 2) / 3 + 1);
                dto.setSnore(data[i] & 0xFF);
                dto.setStop(data[i + 1] & 0xFF);
                dto.setMove(data[i + 2] & 0xFF);
                samples.add(dto);
            }
            if (samples.size() == total) {
                ReportDtoForPillow report = new ReportDtoForPillow();
                report.setStartTime(startSeconds);
                report.setList(new ArrayList<>(samples));
                int snore = 0, stop = 0, move = 0;
                for (Data2mDTO s : samples) {
                    snore += s.getSnore();
                    stop += s.getStop();
                    move += s.getMove();
                }
                report.setSnoreTimes(snore);
                report.setStopTimes(stop);
                report.setMoveTimes(move);
                send(12, 0, new ArrayList<>(Collections.singletonList(report)));
            }
        }
    }

    private static long seconds(byte[] data, int from) {
        return (data[from] & 0xFFL) << 24 | (data[from + 1] & 0xFF) << 16 | (data[from + 2] & 0xFF) << 8 | (data[from + 3] & 0xFF);
    }

    private void send(int what, int arg1, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(message);
        }
    }

    public void close() {
        BleManager.getInstance().releaseConnection(device);
        BleManager.getInstance().unregisterSubscriber(this);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
