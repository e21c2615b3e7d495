package com.hj.app.combest.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 网络状态与当前Wi-Fi信息
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_WIFI等)，无网络时为-1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的Wi-Fi名称(去掉引号)，未连接Wi-Fi时为空字符串
     */
    public static String getWifiSsid(Context context) {
        WifiInfo info = getNetworkType(context) == ConnectivityManager.TYPE_WIFI ? wifiManager(context).getConnectionInfo() : null;
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /**
     * 当前Wi-Fi名称的UTF-8字节，未连接Wi-Fi时为null
     */
    public static byte[] getWifiSsidBytes(Context context) {
        String ssid = getWifiSsid(context);
        return ssid.isEmpty() ? null : ssid.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 当前Wi-Fi保存的密码，系统不提供时为空字符串
     */
    public static String getWifiPassword(Context context) {
        String ssid = "\"" + getWifiSsid(context) + "\"";
        List<WifiConfiguration> configs = wifiManager(context).getConfiguredNetworks();
        for (WifiConfiguration config : configs == null ? java.util.Collections.<WifiConfiguration>emptyList() : configs) {
            if (ssid.equals(config.SSID) && config.preSharedKey != null) {
                return config.preSharedKey.replace("\"", "");
            }
        }
        return "";
    }

    /**
     * 最近一次扫描到的Wi-Fi
     */
    public static List<ScanResult> getScanResults(Context context) {
        return wifiManager(context).getScanResults();
    }
}
