/*
 * Plain stand-in for the miot Wi-Fi set-up SDK (not served): the called members only. It hands the
 * Wi-Fi name and password to the modules waiting for them (a UDP datagram "ssid\npassword" to the
 * address in the system property combest.smartlink, where the device stand-ins listen) and reports
 * the first module that answers with its MAC, or a failure when none answers in time.
 */
package com.android.miotlink.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.miotlink.result.ConfigResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MiotSmartConfig {
    private static MiotSmartConfig instance;
    private ConfigResult configResult;

    public static synchronized MiotSmartConfig getInstance(Context context) {
        if (instance == null) instance = new MiotSmartConfig();
        return instance;
    }

    public void setConfigResult(ConfigResult configResult) {
        this.configResult = configResult;
    }

    public void setPlatformAddress(int mode, String address) {
    }

    public void SmartConfig(int mode, String ssid, String pwd, int timeoutSeconds) {
        configure(configResult, ssid, pwd, timeoutSeconds);
    }

    /** The MAC of the first module that took the Wi-Fi, or null after the timeout. */
    static String exchange(String ssid, String pwd, int timeoutSeconds) {
        String[] address = System.getProperty("combest.smartlink", "255.255.255.255:49999").split(":");
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = (ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(address[0], Integer.parseInt(address[1]))));
            socket.setSoTimeout(Math.min(timeoutSeconds, 10) * 1000);
            DatagramPacket reply = new DatagramPacket(new byte[64], 64);
            socket.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static void configure(final ConfigResult result, final String ssid, final String pwd, final int timeoutSeconds) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String mac = exchange(ssid, pwd, timeoutSeconds);
            main.post(() -> {
                if (result == null) return;
                if (mac == null) {
                    result.resultFail(-1, "配置超时");
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("mac", mac);
                    result.resultOk(data);
                }
            });
        }).start();
    }
}
