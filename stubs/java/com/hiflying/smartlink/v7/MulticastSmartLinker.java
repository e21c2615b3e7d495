/*
 * Plain stand-in for hiflying smartlink's multicast linker (not served): the called members only. It
 * hands the Wi-Fi name and password to the modules waiting for them (a UDP datagram "ssid\npassword"
 * to the address in the system property combest.smartlink, where the device stand-ins listen), reports
 * each module that answers with its MAC, then completes; with no answer in time it times out.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;
    private volatile OnSmartLinkListener listener;
    private volatile DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) instance = new MulticastSmartLinker();
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String... ssid) throws Exception {
        String[] address = System.getProperty("combest.smartlink", "255.255.255.255:49999").split(":");
        final DatagramSocket link = new DatagramSocket();
        socket = link;
        byte[] data = (ssid[0] + "\n" + password).getBytes(StandardCharsets.UTF_8);
        final DatagramPacket packet = new DatagramPacket(data, data.length, new InetSocketAddress(address[0], Integer.parseInt(address[1])));
        new Thread(() -> {
            boolean linked = false;
            try {
                link.send(packet);
                link.setSoTimeout(10000);
                while (true) {
                    DatagramPacket reply = new DatagramPacket(new byte[64], 64);
                    link.receive(reply);
                    linked = true;
                    link.setSoTimeout(1000);
                    OnSmartLinkListener l = listener;
                    if (l != null) l.onLinked(new SmartLinkedModule(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8)));
                }
            } catch (SocketTimeoutException e) {
                OnSmartLinkListener l = listener;
                if (l != null && !linked) l.onTimeOut();
                else if (l != null) l.onCompleted();
            } catch (Exception e) {
                // stopped
            } finally {
                link.close();
            }
        }).start();
    }

    @Override
    public void stop() {
        DatagramSocket link = socket;
        if (link != null) link.close();
    }
}
