// Stand-in for cn.zfs.blelib's request (library not served): the kinds of request a connection makes.
package cn.zfs.blelib.core;

public class BleRequest {
    public enum BleRequestType {
        TOGGLE_NOTIFICATION, WRITE_CHARACTERISTIC
    }
}
