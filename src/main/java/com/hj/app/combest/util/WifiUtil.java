package com.hj.app.combest.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 当前Wi-Fi连接
 */
public class WifiUtil {

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前Wi-Fi名称，未连接时为空字符串
     */
    public static String getSsid(Context context) {
        return NetworkUtil.getWifiSsid(context);
    }

    public static String getSSID(Context context) {
        return getSsid(context);
    }
}
