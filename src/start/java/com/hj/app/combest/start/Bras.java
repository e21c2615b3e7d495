package com.hj.app.combest.start;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import backend.BraDevice;
import cn.zfs.blelib.core.BleManager;

/**
 * Smart bras near the phone (backend.BraDevice), for the start command and the tests; Pillows.phoneOn()
 * turns the phone's Bluetooth on first.
 */
public class Bras {
    public static final String FIRST = "D8:A9:8B:00:05:01";
    public static final String SECOND = "D8:A9:8B:00:05:02";

    /** A bra advertising `name` at `mac` comes into range. */
    public static BraDevice inRange(String mac, String name) {
        // The BluetoothDevice the app sees for that address; the name set on its shadow is the one
        // it advertises.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BraDevice bra = new BraDevice(device);
        // Stored by address, so a second call with the same address replaces the earlier bra.
        BleManager.PEERS.put(mac, bra);
        return bra;
    }

    /** For the start command: two bras, switched off. */
    public static void nearby() {
        inRange(FIRST, "SmartBra_A1");
        inRange(SECOND, "SmartBra_B2");
    }
}
