// Stand-in for cn.zfs.blelib's initialisation callback (library not served).
package cn.zfs.blelib.callback;

/** The outcome of BleManager.initialize: onFail 1 no location permission, 2 no BluetoothManager, 3 no BLE. */
public interface BleInitCallback {
    void onSuccess();

    void onFail(int errorCode);
}
