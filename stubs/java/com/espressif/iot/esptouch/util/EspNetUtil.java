/* Stand-in for EspTouch's EspNetUtil (com.espressif, not served): the called members only. */
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

public class EspNetUtil {

    /** "18:fe:34:a1:b2:c3" as its six bytes; null when no BSSID is known. */
    public static byte[] parseBssid2bytes(String bssid) {
        if (bssid == null) return null;
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** This phone's address on the Wi-Fi it is connected to. */
    public static InetAddress getLocalInetAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return com.espressif.iot.esptouch2.provision.TouchNetUtil.getAddress(wifiManager.getConnectionInfo().getIpAddress());
    }
}
