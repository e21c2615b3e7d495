// Stand-in for cn.zfs.blelib's connection (library not served): the GATT link to one in-process device.
package cn.zfs.blelib.core;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.zfs.blelib.callback.ConnectionStateChangeListener;
import cn.zfs.blelib.event.BleEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BleConnection {
    private final BleManager manager;
    private final Device device;
    private final BleManager.Peer peer;
    private final boolean autoReconnect;
    private final ConnectionStateChangeListener listener;
    private final Set<UUID> notifying = new HashSet<>();
    private int reconnects;
    private boolean released;

    BleConnection(BleManager manager, Device device, BleManager.Peer peer, boolean autoReconnect, ConnectionStateChangeListener listener) {
        this.manager = manager;
        this.device = device;
        this.peer = peer;
        this.autoReconnect = autoReconnect;
        this.listener = listener;
    }

    /** Connects, then discovers services; a device out of range ends in a connect timeout. */
    void open() {
        Configuration config = manager.getConfiguration();
        setState(1);
        if (config.bondController != null && config.bondController.bond(device) && device.originDevice != null) {
            device.originDevice.createBond();
        }
        if (peer == null || BleManager.PEERS.get(device.address) != peer) {
            manager.later(() -> {
                if (!released && device.connectionState == 1) {
                    manager.post(new BleEvent.ConnectTimeoutEvent(device, 1));
                    setState(0);
                }
            }, config.connectTimeoutMillis);
            return;
        }
        manager.later(() -> {
            if (released) return;
            setState(3);
            manager.later(() -> {
                if (released) return;
                setState(4);
                manager.later(() -> {
                    if (!released) setState(5);
                }, 50);
            }, config.discoverServicesDelayMillis);
        }, 100);
    }

    private void setState(int state) {
        device.connectionState = state;
        manager.post(new BleEvent.ConnectionStateEvent(device, state));
        if (listener != null) {
            manager.later(() -> listener.onConnectionStateChanged(device, state), 0);
        }
    }

    public void requestCharacteristicNotification(String requestId, UUID service, UUID characteristic, boolean enable) {
        if (device.connectionState != 5) {
            manager.post(new BleEvent.RequestFailedEvent(device, requestId, BleRequest.BleRequestType.TOGGLE_NOTIFICATION, null, 0));
            return;
        }
        if (enable) {
            notifying.add(characteristic);
        } else {
            notifying.remove(characteristic);
        }
        manager.post(new BleEvent.NotificationChangedEvent(device, requestId, enable));
    }

    public void writeCharacteristicValue(String requestId, UUID service, UUID characteristic, byte[] value) {
        if (device.connectionState != 5) {
            manager.post(new BleEvent.RequestFailedEvent(device, requestId, BleRequest.BleRequestType.WRITE_CHARACTERISTIC, value, 0));
            return;
        }
        final byte[] sent = value.clone();
        manager.later(() -> {
            if (released || device.connectionState != 5) return;
            manager.post(new BleEvent.CharacteristicWriteEvent(device, requestId, sent));
            peer.onWrite(this, service, characteristic, sent);
        }, manager.getConfiguration().packageWriteDelayMillis);
    }

    /** The device side: a notification, delivered if the phone enabled notifications on it. */
    public void deviceNotifies(UUID characteristic, byte[] value) {
        manager.later(() -> {
            if (released || device.connectionState != 5 || !notifying.contains(characteristic)) return;
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(value);
            manager.post(new BleEvent.CharacteristicChangedEvent(device, c));
        }, 0);
    }

    /** The device side: the link drops; with autoReconnect it is opened again, up to tryReconnectTimes. */
    public void deviceDisconnects() {
        manager.later(() -> {
            if (released) return;
            notifying.clear();
            setState(0);
            if (autoReconnect && reconnects++ < manager.getConfiguration().tryReconnectTimes) {
                open();
            }
        }, 0);
    }

    void release() {
        released = true;
        notifying.clear();
        setState(6);
    }
}
