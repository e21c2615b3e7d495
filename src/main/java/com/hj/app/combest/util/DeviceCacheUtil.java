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
}
