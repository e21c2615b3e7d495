/*
 * Keeps electric-bed UI state in static fields: whether the device is online, three flags for
 * skipping tip dialogs, whether user info exists, and whether the user has a bound device. The
 * values are shared by all callers in the process and persist until clear() or a setter changes
 * them. binderDevice alone starts as true.
 */
package com.hj.app.combest.ui.device.electricbed.utils;

public class ElectricBedUtil {
    /**
     * 设备是否在线
     */
    private static boolean mDeviceOnline = false;
    /**
     * 修改床型提示弹窗
     */
    private static boolean mIgnoreBedsteadModeSetTip = false;
    /**
     * 修改背部软硬提示弹窗
     */
    private static boolean mIgnoreBedHardnessSaveTip = false;
    /**
     * 修改床位提示弹窗
     */
    private static boolean mIgnoreBedHardnessSetTip = false;
    /**
     * 是否已有用户信息 无则弹出设置
     */
    private static boolean hadUserInfo = false;

    /**
     * 默认当前用户已有设备
     */
    private static boolean binderDevice = true;

    /**
     * Restores the declared initial values: everything false except binderDevice, which goes back
     * to true. Because the fields are static, nothing resets them except this method or the
     * setters.
     */
    public static void clear() {
        setDeviceOnline(false);
        setIgnoreBedsteadModeSetTip(false);
        setIgnoreBedHardnessSaveTip(false);
        setIgnoreBedHardnessSetTip(false);
        setHadUserInfo(false);
        setBinderDevice(true);
    }

    public static void setDeviceOnline(boolean deviceOnline) {
        mDeviceOnline = deviceOnline;
    }

    public static boolean isDeviceOnline() {
        return mDeviceOnline;
    }

    public static boolean isIgnoreBedsteadModeSetTip() {
        return mIgnoreBedsteadModeSetTip;
    }

    public static void setIgnoreBedsteadModeSetTip(boolean ignoreBedsteadModeSetTip) {
        mIgnoreBedsteadModeSetTip = ignoreBedsteadModeSetTip;
    }

    public static boolean isIgnoreBedHardnessSaveTip() {
        return mIgnoreBedHardnessSaveTip;
    }

    public static void setIgnoreBedHardnessSaveTip(boolean ignoreBedHardnessSaveTip) {
        mIgnoreBedHardnessSaveTip = ignoreBedHardnessSaveTip;
    }

    public static boolean isIgnoreBedHardnessSetTip() {
        return mIgnoreBedHardnessSetTip;
    }

    public static void setIgnoreBedHardnessSetTip(boolean ignoreBedHardnessSetTip) {
        mIgnoreBedHardnessSetTip = ignoreBedHardnessSetTip;
    }

    public static boolean isHadUserInfo() {
        return hadUserInfo;
    }

    /**
     * The parameter shadows the field, so the assignment is qualified with the class name; a bare
     * hadUserInfo = hadUserInfo would leave the field unchanged.
     */
    public static void setHadUserInfo(boolean hadUserInfo) {
        ElectricBedUtil.hadUserInfo = hadUserInfo;
    }

    public static boolean isBinderDevice() {
        return binderDevice;
    }

    public static void setBinderDevice(boolean binderDevice) {
        ElectricBedUtil.binderDevice = binderDevice;
    }
}
