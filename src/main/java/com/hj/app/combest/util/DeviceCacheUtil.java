package com.hj.app.combest.util;

import com.hj.app.combest.MyApplication;

import app.prefs.AppPrefs;

/**
 * 保存在应用偏好设置(MyApplication.preferences)中的启动状态
 */
public class DeviceCacheUtil {

    public static boolean isFirstLaunch() {
        return MyApplication.preferences.getBoolean(AppPrefs.KEY_FIRST_LAUNCH, true);
    }

    public static void setNotFirstLaunch() {
        MyApplication.preferences.edit().putBoolean(AppPrefs.KEY_FIRST_LAUNCH, false).apply();
    }

    public static boolean isUserAgree() {
        return MyApplication.preferences.getBoolean(AppPrefs.KEY_USER_AGREEMENT, false);
    }

    public static void setUserAgreed() {
        MyApplication.preferences.edit().putBoolean(AppPrefs.KEY_USER_AGREEMENT, true).apply();
    }

    /**
     * 用户同意协议后才能初始化需要授权的SDK
     */
    public static boolean isEnabled() {
        return isUserAgree();
    }

    /**
     * 系统公告弹窗记录："yyyy-MM-dd,当天弹出的次数,公告更新时间"
     */
    public static String getLocalRecord() {
        return MyApplication.preferences.getString(AppPrefs.KEY_RECORD, "");
    }

    public static void saveLocalRecord(String record) {
        MyApplication.preferences.edit().putString(AppPrefs.KEY_RECORD, record).apply();
    }

    /**
     * 文胸的定时：定时等级(每级5分钟)和结束时刻(毫秒)，按设备MAC保存
     */
    public static void saveTimeLevel(String macAddress, int timeLevel) {
        MyApplication.preferences.edit().putInt("bra_time_level_" + macAddress, timeLevel).apply();
    }

    public static int getTimeLevel(String macAddress) {
        return MyApplication.preferences.getInt("bra_time_level_" + macAddress, 3);
    }

    public static void saveTimeMillis(String macAddress, long stopMillis) {
        MyApplication.preferences.edit().putLong("bra_stop_time_" + macAddress, stopMillis).apply();
    }

    public static long getTimeMillis(String macAddress) {
        return MyApplication.preferences.getLong("bra_stop_time_" + macAddress, 0);
    }
}
