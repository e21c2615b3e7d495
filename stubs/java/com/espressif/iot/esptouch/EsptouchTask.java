/*
 * Stand-in for EspTouch's EsptouchTask (com.espressif, not served). It sends the project's own
 * frames (app.evvidex.TouchFrames) as UDP datagrams whose lengths carry the codes, to the device
 * address that app.net.ServerConfig names, and collects the devices' answers on the same socket:
 * 11 bytes each, a check byte (SSID and password lengths + 9), the device's BSSID and its IPv4.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.util.EspNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import app.evvidex.TouchFrames;
import app.net.ServerConfig;

public class EsptouchTask implements IEsptouchTask {
    private static final long TIMEOUT_MILLIS = 60000;
    private static final int FRAME_INTERVAL_MILLIS = 8;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private final Context context;
    private final List<IEsptouchResult> results = new ArrayList<>();
    private volatile boolean cancelled;
    private boolean broadcast;
    private IEsptouchListener listener;
    private DatagramSocket socket;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.context = context;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        TouchFrames frames = new TouchFrames(apSsid, apBssid, apPassword, EspNetUtil.getLocalInetAddress(context), null);
        byte check = (byte) (apSsid.length + apPassword.length + 9);
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Answers are read on the socket that sends the frames. EspTouch listens for them on a
        // separate port.
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setBroadcast(broadcast);
            s.setSoTimeout(200);
            InetSocketAddress device = new InetSocketAddress(ServerConfig.host, ServerConfig.port);
            while (!cancelled && System.currentTimeMillis() < deadline
                    && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                send(s, frames.getGCBytes2(), device);
                send(s, frames.getDCBytes2(), device);
                receive(s, check);
            }
        } catch (IOException | InterruptedException e) {
            if (!cancelled) e.printStackTrace();
        }
        synchronized (results) {
            if (results.isEmpty()) results.add(new Result(false, null, null, cancelled));
            return new ArrayList<>(results);
        }
    }

    private void send(DatagramSocket s, byte[][] frames, InetSocketAddress device) throws IOException, InterruptedException {
        for (byte[] frame : frames) {
            if (cancelled) return;
            s.send(new DatagramPacket(frame, frame.length, device));
            Thread.sleep(FRAME_INTERVAL_MILLIS);
        }
    }

    private void receive(DatagramSocket s, byte check) throws IOException {
        byte[] answer = new byte[11];
        while (!cancelled) {
            DatagramPacket packet = new DatagramPacket(answer, answer.length);
            try {
                s.receive(packet);
            } catch (SocketTimeoutException e) {
                return;
            }
            if (packet.getLength() != answer.length || answer[0] != check) continue;
            StringBuilder bssid = new StringBuilder();
            for (int i = 1; i < 7; i++) bssid.append(String.format("%02x", answer[i]));
            byte[] ip = {answer[7], answer[8], answer[9], answer[10]};
            add(new Result(true, bssid.toString(), InetAddress.getByAddress(ip), false));
        }
    }

    private void add(Result result) {
        synchronized (results) {
            for (IEsptouchResult known : results) {
                if (known.getBssid().equals(result.getBssid())) return;
            }
            results.add(result);
        }
        if (listener != null) listener.onEsptouchResultAdded(result);
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final InetAddress address;
        private final boolean cancelled;

        Result(boolean suc, String bssid, InetAddress address, boolean cancelled) {
            this.suc = suc;
            this.bssid = bssid;
            this.address = address;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
