// Stand-in for cn.zfs.blelib's scan listener (library not served).
package cn.zfs.blelib.callback;

import androidx.annotation.NonNull;

import cn.zfs.blelib.core.Device;

/** Told when a scan starts and stops, and of each device the scan handler accepts. */
public interface BleScanListener {
    void onScanStart();

    void onScanStop();

    void onScanResult(@NonNull Device device);
}
