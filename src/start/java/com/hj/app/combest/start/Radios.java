package com.hj.app.combest.start;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;
import java.util.Map;

import blufi.espressif.BlufiClient;

/**
 * The phone's LE scanner (set in robolectric.properties): a scan finds the in-process BluFi devices in
 * range (BlufiClient.PEERS) by the names they advertise. Pillows.phoneOn() turns Bluetooth on.
 */
@Implements(BluetoothLeScanner.class)
public class Radios extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        // Every peer in range is added whatever the filters, before super.startScan, so the scan
        // begun there has them to report.
        for (Map.Entry<String, BlufiClient.Peer> peer : BlufiClient.PEERS.entrySet()) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peer.getKey());
            // The name is set anew on each scan, so a renamed peer shows its current name.
            shadowOf(device).setName(peer.getValue().name());
            // -50 dBm is a strong signal, as from a device close by. With no scan record, a reader
            // gets the name from the device.
            addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
        }
        super.startScan(filters, settings, callback);
    }
}
