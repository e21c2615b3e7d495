package com.hj.app.combest.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;

import com.hj.app.combest.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import backend.PillowDevice;
import cn.zfs.blelib.core.BleManager;

/**
 * Snore pillows near the phone, for the start command and the tests: the phone's Bluetooth on, with BLE
 * and the scan permissions, and pillows (backend.PillowDevice) that an LE scan finds by the names they
 * advertise. The BLE library is a process singleton: what screens of an earlier run left in it is let go.
 */
public class Pillows {
    public static final String FIRST = "C4:7F:51:00:12:01";
    public static final String SECOND = "C4:7F:51:00:12:02";

    public static void phoneOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Iterates over a copy, so the live list may change meanwhile. Subscribers are let go
        // before release().
        for (Activity stale : new ArrayList<>(MyApplication.activities)) {
            BleManager.getInstance().unregisterSubscriber(stale);
        }
        try {
            BleManager.getInstance().release(app);
        } catch (IllegalArgumentException gone) {
            // 上一次运行的应用已不在，它登记的广播接收者也随之没了
        }
        // Devices put in range by an earlier run are dropped. Anything added before this call is
        // lost too.
        BleManager.PEERS.clear();
        // Both the state and the enabled flag are set, since code may ask either one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The location permissions serve scans on older Android; BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT serve Android 12 and later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** A pillow advertising `name` at `mac` comes into range. */
    public static PillowDevice inRange(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        PillowDevice pillow = new PillowDevice(device);
        BleManager.PEERS.put(mac, pillow);
        return pillow;
    }

    /** The last time the clock showed 06:30, in ms: when last night's sleep ended. */
    public static long thisMorning() {
        Calendar morning = Calendar.getInstance();
        // Before 06:30 today's morning has not come, so yesterday's counts. At 05:10 the result is
        // 06:30 the day before; at 07:00 it is 06:30 today.
        if (morning.get(Calendar.HOUR_OF_DAY) * 60 + morning.get(Calendar.MINUTE) < 6 * 60 + 30) {
            morning.add(Calendar.DATE, -1);
        }
        morning.set(Calendar.HOUR_OF_DAY, 6);
        morning.set(Calendar.MINUTE, 30);
        morning.set(Calendar.SECOND, 0);
        return morning.getTimeInMillis();
    }

    /**
     * For the start command: two pillows with last night on them; on the first, two sleeps (off the pillow
     * for two hours between).
     */
    public static void nearby() {
        // phoneOn() comes first because it clears BleManager.PEERS, which would drop any pillow
        // put in before it.
        phoneOn();
        inRange(FIRST, "HPM_SNORE_A1").night(60, thisMorning()).away(19, 33);
        inRange(SECOND, "HPM_SNORE_B2").night(45, thisMorning());
    }
}
