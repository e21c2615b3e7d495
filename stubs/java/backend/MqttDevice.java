/*
 * Stand-in for an MQTT device (mattress, electric bed) on the broker: it connects with its offline
 * topic as last will, sends a heartbeat (0xA0) on its online topic every few seconds, and answers
 * each frame the app publishes on PK/<product>/<mac>/app.to.dev, as the device would, with a status
 * report (0xC1 and its state bytes) on .../dev.to.app in the frame format of device.mqtt.FrameBuilder.
 * The data packets it receives are kept in `commands`. stop() drops the link without a goodbye, as a
 * device that loses power, so the broker sends its last will.
 */
package backend;

import com.hj.app.combest.device.mqtt.FrameBuilder;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MqttDevice implements MqttCallback {
    public final String productId;
    public final String mac;
    /** What the device reports after the 0xC1 header: its switches, times, positions ... */
    public final byte[] state;
    public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());
    private final String topic;
    private final MqttClient client;
    private final Timer heartbeat = new Timer(true);

    public MqttDevice(String productId, String mac, byte[] state) {
        this.productId = productId;
        this.mac = mac;
        this.state = state;
        topic = "PK/" + productId + "/" + mac;
        try {
            client = new MqttClient(MqttBroker.start(), "device-" + mac, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setWill(topic + "/offline", FrameBuilder.buildFrame(productId, mac, new byte[]{(byte) 0xA1}), 1, false);
            client.setCallback(this);
            client.connect(options);
            client.subscribe(topic + "/app.to.dev", 1);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                send("/online", FrameBuilder.buildFrame(productId, mac, new byte[]{(byte) 0xA0}));
            }
        }, 0, 5000);
    }

    void send(String suffix, byte[] frame) {
        try {
            client.publish(topic + suffix, frame, 1, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /** A frame from the app: 0x80 0x7F 0x00 len 0x01 0x02, id, key, data, checksum, 0x23 0xDC. */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] frame = message.getPayload();
        int idLength = frame[6];
        String id = new String(frame, 7, idLength);
        int keyLength = frame[7 + idLength];
        String key = new String(frame, 8 + idLength, keyLength);
        byte[] data = Arrays.copyOfRange(frame, 8 + idLength + keyLength, frame.length - 3);
        commands.add(data);
        apply(data);
        byte[] report = new byte[4 + state.length];
        report[0] = (byte) 0xC1;
        report[1] = (byte) state.length;
        report[2] = report[3] = (byte) 0xFF;
        System.arraycopy(state, 0, report, 4, state.length);
        new Thread(() -> send("/dev.to.app", FrameBuilder.buildFrame(id, key, report))).start();
    }

    /** What the device does with a data packet before it reports its state; this one only keeps it. */
    protected void apply(byte[] data) {
    }

    public void stop() {
        heartbeat.cancel();
        try {
            client.disconnectForcibly(0, 0, false);
            client.close();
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
