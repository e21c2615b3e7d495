// Stand-in for cn.zfs.blelib's Device (library not served): a scanned device and its connection state.
package cn.zfs.blelib.core;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    public BluetoothDevice originDevice;
    public String name;
    public String address;
    /** 0 disconnected, 1 connecting, 3 connected, 4 discovering services, 5 services discovered, 6 released. */
    public int connectionState;

    public Device() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originDevice, flags);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(connectionState);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            Device device = new Device();
            device.originDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
            device.name = in.readString();
            device.address = in.readString();
            device.connectionState = in.readInt();
            return device;
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
