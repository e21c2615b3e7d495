// Stand-in for cn.zfs.blelib's Configuration (library not served): the settings scans and connections use.
package cn.zfs.blelib.core;

import android.bluetooth.le.ScanSettings;

public class Configuration {
    int packageWriteDelayMillis;
    int requestWriteDelayMillis;
    int connectTimeoutMillis = 10000;
    int discoverServicesDelayMillis = 500;
    int scanPeriodMillis = 10000;
    int tryReconnectTimes;
    int reconnectImmediatelyTimes;
    boolean acceptSysConnectedDevice;
    boolean hideNonBleScanResult;
    BondController bondController;
    ScanHandler scanHandler;
    ScanSettings scanSettings;

    /** Pause before each write reaches the device. */
    public Configuration setPackageWriteDelayMillis(int millis) {
        packageWriteDelayMillis = millis;
        return this;
    }

    /** Pause between two queued requests. */
    public Configuration setRequestWriteDelayMillis(int millis) {
        requestWriteDelayMillis = millis;
        return this;
    }

    public Configuration setConnectTimeoutMillis(int millis) {
        connectTimeoutMillis = millis;
        return this;
    }

    public Configuration setDiscoverServicesDelayMillis(int millis) {
        discoverServicesDelayMillis = millis;
        return this;
    }

    /** A scan stops by itself after this long. */
    public Configuration setScanPeriodMillis(int millis) {
        scanPeriodMillis = millis;
        return this;
    }

    /** How often a link the device dropped is opened again (autoReconnect). */
    public Configuration setTryReconnectTimes(int times) {
        tryReconnectTimes = times;
        return this;
    }

    public Configuration setReconnectImmediatelyTimes(int times) {
        reconnectImmediatelyTimes = times;
        return this;
    }

    public Configuration setAcceptSysConnectedDevice(boolean accept) {
        acceptSysConnectedDevice = accept;
        return this;
    }

    public Configuration setHideNonBleScanResult(boolean hide) {
        hideNonBleScanResult = hide;
        return this;
    }

    public Configuration setBondController(BondController controller) {
        bondController = controller;
        return this;
    }

    public Configuration setScanHandler(ScanHandler handler) {
        scanHandler = handler;
        return this;
    }

    public Configuration setScanSettings(ScanSettings settings) {
        scanSettings = settings;
        return this;
    }
}
