/* Stand-in for EspTouch v2's TouchNetUtil (com.espressif, not served): the called members only. */
package com.espressif.iot.esptouch2.provision;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

public class TouchNetUtil {

    public static boolean isWifiConnected(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
    }

    /** The SSID without the quotes WifiInfo puts round it. */
    public static String getSsidString(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The SSID's bytes: the raw octets are hidden API, so this stand-in answers the given ones. */
    public static byte[] getRawSsidBytesOrElse(WifiInfo info, byte[] orElse) {
        return orElse;
    }

    /** An address as WifiInfo gives it, an int with the first byte lowest. */
    public static InetAddress getAddress(int ip) {
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static InetAddress getIPv4Address() {
        return firstAddress(Inet4Address.class);
    }

    public static InetAddress getIPv6Address() {
        return firstAddress(Inet6Address.class);
    }

    private static InetAddress firstAddress(Class<? extends InetAddress> type) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (type.isInstance(address) && !address.isLoopbackAddress()) return address;
                }
            }
        } catch (SocketException ignored) {
        }
        return null;
    }

    /** A 5 GHz channel: 4.9 to 5.9 GHz. */
    public static boolean is5G(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
