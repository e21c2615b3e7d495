// Stand-in for cn.zfs.blelib's events (library not served), posted on BleManager's own EventBus.
package cn.zfs.blelib.event;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.zfs.blelib.core.BleRequest;
import cn.zfs.blelib.core.Device;

public class BleEvent {

    /** The phone's Bluetooth turned on or off (BluetoothAdapter.STATE_*). */
    public static class BluetoothStateEvent {
        public final int state;

        public BluetoothStateEvent(int state) {
            this.state = state;
        }
    }

    /** A notification from the device. */
    public static class CharacteristicChangedEvent {
        public final Device device;
        public final BluetoothGattCharacteristic characteristic;

        public CharacteristicChangedEvent(Device device, BluetoothGattCharacteristic characteristic) {
            this.device = device;
            this.characteristic = characteristic;
        }
    }

    /** A write the device took. */
    public static class CharacteristicWriteEvent {
        public final Device device;
        public final String requestId;
        public final byte[] value;

        public CharacteristicWriteEvent(Device device, String requestId, byte[] value) {
            this.device = device;
            this.requestId = requestId;
            this.value = value;
        }
    }

    public static class ConnectFailedEvent {
        public final Device device;
        public final int failType;

        public ConnectFailedEvent(Device device, int failType) {
            this.device = device;
            this.failType = failType;
        }

        @Override
        public String toString() {
            return "ConnectFailedEvent{" + device.address + ", failType=" + failType + "}";
        }
    }

    /** type 0: device not found, 1: no connection, 2: services not discovered. */
    public static class ConnectTimeoutEvent {
        public final Device device;
        public final int type;

        public ConnectTimeoutEvent(Device device, int type) {
            this.device = device;
            this.type = type;
        }

        @Override
        public String toString() {
            return "ConnectTimeoutEvent{" + device.address + ", type=" + type + "}";
        }
    }

    public static class ConnectionStateEvent {
        public final Device device;
        public final int state;

        public ConnectionStateEvent(Device device, int state) {
            this.device = device;
            this.state = state;
        }

        @Override
        public String toString() {
            return "ConnectionStateEvent{" + device.address + ", state=" + state + "}";
        }
    }

    public static class NotificationChangedEvent {
        public final Device device;
        public final String requestId;
        public final boolean isEnabled;

        public NotificationChangedEvent(Device device, String requestId, boolean isEnabled) {
            this.device = device;
            this.requestId = requestId;
            this.isEnabled = isEnabled;
        }
    }

    /** failType 0: not connected, 1: no such characteristic. */
    public static class RequestFailedEvent {
        public final Device device;
        public final String requestId;
        public final BleRequest.BleRequestType requestType;
        public final byte[] requestData;
        public final int failType;

        public RequestFailedEvent(Device device, String requestId, BleRequest.BleRequestType requestType, byte[] requestData, int failType) {
            this.device = device;
            this.requestId = requestId;
            this.requestType = requestType;
            this.requestData = requestData;
            this.failType = failType;
        }

        @Override
        public String toString() {
            return "RequestFailedEvent{" + requestId + ", " + requestType + ", failType=" + failType + "}";
        }
    }
}
