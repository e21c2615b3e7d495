// Stand-in for cn.zfs.blelib's bond controller (library not served).
package cn.zfs.blelib.core;

/** Asked before connecting whether the device is to be bonded (paired) first. */
public interface BondController {
    boolean bond(Device device);
}
