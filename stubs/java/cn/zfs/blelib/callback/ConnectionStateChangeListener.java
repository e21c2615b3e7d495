// Stand-in for cn.zfs.blelib's connection state listener (library not served).
package cn.zfs.blelib.callback;

import cn.zfs.blelib.core.Device;

/** Told of each connection state of one device, besides the ConnectionStateEvent. */
public interface ConnectionStateChangeListener {
    void onConnectionStateChanged(Device device, int state);
}
