/*
 * Stand-in for the cn.zfs.blelib BLE library (not served). There is no radio here: the devices in range
 * are in-process stand-ins registered in PEERS by their Bluetooth address. A scan offers each to the
 * configured ScanHandler, connect() opens a link to one, and what happens arrives as the library's
 * events (BleEvent) on its own EventBus, on the main thread.
 */
package cn.zfs.blelib.core;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;
import cn.zfs.blelib.callback.ConnectionStateChangeListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    /** A device in range: how the phone sees it, and what it does with what the phone writes. */
    public interface Peer {
        BluetoothDevice device();

        void onWrite(BleConnection link, java.util.UUID service, java.util.UUID characteristic, byte[] value);
    }

    /** The devices in range, by Bluetooth address (AA:BB:CC:DD:EE:FF). */
    public static final Map<String, Peer> PEERS = new ConcurrentHashMap<>();
    private static final String TAG = "BleManager";
    /** BleLogger level bits: 2 verbose, 4 info, 8 debug, 16 warn, 32 error (62 all). */
    private static final int LOG_DEBUG = 8;
    private static final BleManager INSTANCE = new BleManager();

    private final Configuration configuration = new Configuration();
    private final EventBus bus = EventBus.builder().build();
    private final List<BleScanListener> scanListeners = new ArrayList<>();
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();
    private int logPrintLevel;
    private Context appContext;
    private BluetoothAdapter adapter;
    private boolean scanning;
    private int scanRound;
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) stopScan();
            post(new cn.zfs.blelib.event.BleEvent.BluetoothStateEvent(state));
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setLogPrintLevel(int level) {
        logPrintLevel = level;
    }

    private void log(String message) {
        if ((logPrintLevel & LOG_DEBUG) != 0) Log.d(TAG, message);
    }

    void post(Object event) {
        later(() -> bus.post(event), 0);
    }

    void later(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }

    public void initialize(Context context, BleInitCallback callback) {
        if (adapter != null) {
            callback.onSuccess();
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFail(1);
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null) {
            callback.onFail(2);
            return;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callback.onFail(3);
            return;
        }
        appContext = context.getApplicationContext();
        adapter = manager.getAdapter();
        appContext.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        callback.onSuccess();
    }

    public boolean isInitialized() {
        return adapter != null;
    }

    public boolean isBluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public void addScanListener(BleScanListener listener) {
        if (!scanListeners.contains(listener)) scanListeners.add(listener);
    }

    /** Scans for scanPeriodMillis; each device in range that the ScanHandler accepts is reported once. */
    public void startScan(Context context) {
        if (scanning || !isBluetoothOn()) return;
        scanning = true;
        final int round = ++scanRound;
        log("startScan");
        for (BleScanListener listener : new ArrayList<>(scanListeners)) listener.onScanStart();
        later(() -> {
            for (Peer peer : PEERS.values()) {
                if (!scanning || scanRound != round) return;
                BluetoothDevice origin = peer.device();
                Device device;
                if (configuration.scanHandler != null) {
                    // This stub hands the ScanHandler an empty scan record, where a real scan
                    // passes the advertisement bytes Android reports, so a handler that parses
                    // them finds nothing here.
                    device = configuration.scanHandler.handle(origin, new byte[0]);
                } else {
                    device = new Device();
                    device.name = origin.getName();
                    device.address = origin.getAddress();
                }
                if (device == null) continue;
                device.originDevice = origin;
                for (BleScanListener listener : new ArrayList<>(scanListeners)) {
                    if (scanning && scanRound == round) listener.onScanResult(device);
                }
            }
        }, 300);
        later(() -> {
            if (scanRound == round) stopScan();
        }, configuration.scanPeriodMillis);
    }

    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        log("stopScan");
        for (BleScanListener listener : new ArrayList<>(scanListeners)) listener.onScanStop();
    }

    public void connect(Context context, Device device, boolean autoReconnect, ConnectionStateChangeListener listener) {
        BleConnection old = connections.remove(device.address);
        if (old != null) old.release();
        BleConnection connection = new BleConnection(this, device, PEERS.get(device.address), autoReconnect, listener);
        connections.put(device.address, connection);
        log("connect " + device.address);
        connection.open();
    }

    public BleConnection getConnection(Device device) {
        return device == null ? null : connections.get(device.address);
    }

    public void releaseConnection(Device device) {
        BleConnection connection = device == null ? null : connections.remove(device.address);
        if (connection != null) connection.release();
    }

    /** A screen is done with Bluetooth: the scan stops, links are released, listeners dropped. */
    public void release(Context context) {
        stopScan();
        for (String address : connections.keySet()) {
            BleConnection connection = connections.remove(address);
            if (connection != null) connection.release();
        }
        scanListeners.clear();
        Context registered = appContext;
        appContext = null;
        adapter = null;
        if (registered != null) registered.unregisterReceiver(stateReceiver);
    }

    public void registerSubscriber(Object subscriber) {
        if (!bus.isRegistered(subscriber)) bus.register(subscriber);
    }

    public void unregisterSubscriber(Object subscriber) {
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }
}
