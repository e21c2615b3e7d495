/*
 * Stand-in for a 2024 or VIP24 mattress. New, not yet on Wi-Fi, it is in set-up mode and off the
 * broker. Over BluFi (an in-process peer of the BluFi stand-in, at its Bluetooth address) it takes the
 * Wi-Fi it is sent while in set-up mode and answers with its Wi-Fi MAC (command 0x01), or with error
 * 0x01 when not in set-up mode; with Wi-Fi it leaves set-up mode and goes on the MQTT broker:
 * its offline topic as last will, a heartbeat with its heart and breath readings on .../online every
 * few seconds, and an answer to each frame the app publishes on .../app.to.dev in the frame format of
 * MattSendDataUtil: its whole state (0xC1) for a query, the changed value (0xC2) for a command
 * (0xD1, command id, value), which it keeps in `state` (index = command id - 1).
 */
package backend;

import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;

import com.hj.app.combest.ui.device.matt2024.utils.MattSendDataUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class Matt2024Device implements MqttCallback, BlufiClient.Peer {
    public final String productId;
    public final String wifiMac;
    public final String bluAddress;
    /** Power, left bed, left heat, left gyromagnet, ... alarm level: the 24 bytes of a status report. */
    public final byte[] state = new byte[24];
    /** In Wi-Fi set-up mode (new, not yet on Wi-Fi): takes a Wi-Fi over BluFi. */
    public volatile boolean setUpMode = true;
    public volatile String ssid;
    public volatile String password;
    public volatile int heartRate = 68;
    public volatile int breathRate = 16;
    private final String topic;
    private MqttClient client;
    private final Timer heartbeat = new Timer(true);

    public Matt2024Device(String productId, String wifiMac, String bluAddress) {
        this.productId = productId;
        this.wifiMac = wifiMac;
        this.bluAddress = bluAddress;
        topic = "PK/" + productId + "/" + wifiMac;
        state[22] = 1;
        BlufiClient.PEERS.put(bluAddress, this);
    }

    @Override
    public String name() {
        return "SmartBed_" + wifiMac.substring(wifiMac.length() - 4);
    }

    @Override
    public void configure(BlufiClient client, BlufiConfigureParams params) {
        if (!setUpMode) {
            client.deviceSends(blufiFrame(new byte[]{(byte) 0xE1, 0x01}));
            return;
        }
        ssid = new String(params.getStaSSIDBytes(), StandardCharsets.UTF_8);
        password = params.getStaPassword();
        byte[] mac = wifiMac.getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[1 + mac.length];
        body[0] = 0x01;
        System.arraycopy(mac, 0, body, 1, mac.length);
        client.deviceSends(blufiFrame(body));
        goOnline();
    }

    /** 0x80 0x7F 0x00 len, body, checksum, 0x23 0xDC. */
    private static byte[] blufiFrame(byte[] body) {
        byte[] frame = new byte[body.length + 7];
        frame[0] = (byte) 0x80;
        frame[1] = 0x7F;
        frame[3] = (byte) (body.length + 3);
        System.arraycopy(body, 0, frame, 4, body.length);
        int sum = 0;
        for (int i = 2; i < body.length + 4; i++) sum ^= frame[i];
        frame[body.length + 4] = (byte) sum;
        frame[body.length + 5] = 0x23;
        frame[body.length + 6] = (byte) 0xDC;
        return frame;
    }

    /** On Wi-Fi, out of set-up mode: joins the broker (once) and starts the heartbeat. */
    public synchronized Matt2024Device goOnline() {
        setUpMode = false;
        if (client != null) return this;
        try {
            client = new MqttClient(MqttBroker.start(), "matt-" + wifiMac, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setWill(topic + "/offline", new byte[]{(byte) 0xA1}, 1, false);
            client.setCallback(this);
            client.connect(options);
            client.subscribe(topic + "/app.to.dev", 1);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                send("/online", beat());
            }
        }, 0, 5000);
        return this;
    }

    /** Two header bytes, 23 bytes of readings (left then right), two tail bytes. */
    private byte[] beat() {
        byte[] frame = new byte[27];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) (breathRate >> 8);
        frame[3] = (byte) breathRate;
        frame[4] = (byte) (heartRate >> 8);
        frame[5] = (byte) heartRate;
        frame[7] = 1;
        frame[22] = state[23];
        frame[24] = state[22];
        frame[25] = 0x23;
        frame[26] = (byte) 0xDC;
        return frame;
    }

    private void send(String suffix, byte[] frame) {
        try {
            client.publish(topic + suffix, frame, 1, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] frame = message.getPayload();
        int at = 7 + frame[6];
        at += 1 + frame[at];
        long timestamp = 0;
        for (int i = 0; i < 8; i++) timestamp = (timestamp << 8) | (frame[at + i] & 0xFF);
        byte[] payload = Arrays.copyOfRange(frame, at + 8, frame.length - 3);
        byte[] reply;
        if (payload.length == 3 && payload[0] == (byte) 0xD1 && payload[1] >= 1 && payload[1] <= state.length) {
            state[payload[1] - 1] = payload[2];
            reply = new byte[]{(byte) 0xC2, payload[1], payload[2]};
        } else {
            reply = new byte[4 + state.length];
            reply[0] = (byte) 0xC1;
            reply[1] = (byte) state.length;
            System.arraycopy(state, 0, reply, 4, state.length);
        }
        final long ts = timestamp;
        new Thread(() -> send("/dev.to.app", MattSendDataUtil.getCommandData(productId, wifiMac, reply, ts))).start();
    }

    /** Loses power: drops the link without a goodbye, so the broker sends the last will. */
    public void stop() {
        heartbeat.cancel();
        try {
            if (client != null) {
                client.disconnectForcibly(0, 0, false);
                client.close();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
