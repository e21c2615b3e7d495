// Stand-in for cn.zfs.blelib's scan handler (library not served).
package cn.zfs.blelib.core;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/** Turns a scanned device into a Device, or returns null to leave it out of the results. */
public interface ScanHandler {
    Device handle(@NonNull BluetoothDevice bluetoothDevice, byte[] scanRecord);
}
