/*
 * Stand-in for an air purifier on the broker (see MqttDevice): it answers each frame the app sends in
 * purifier/protocol's format (PacketBuilder) with its status as PurifierDataParser reads it: 0xC1, the
 * data length (2 bytes), then power, auto, sleep, child lock, anions, UV, fan speed, timer, PM2.5
 * (2 bytes), formaldehyde (2 bytes), temperature, humidity, TVOC and filter left (%). A control frame
 * 0xD1 0x00 MASK VALUE first sets each status byte whose bit is set in MASK to VALUE.
 */
package backend;

import com.hj.app.combest.device.airpurifier.AirPurifierMqClient;
import com.hj.app.combest.device.mqtt.FrameBuilder;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.Arrays;

public class PurifierDevice extends MqttDevice {

    public PurifierDevice(String mac) {
        super(AirPurifierMqClient.PRODUCT_ID, mac, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 35, 0, 2, 24, 50, 1, 80});
    }

    /** What the sensor reads now, in µg/m³. */
    public void setPm25(int pm25) {
        synchronized (state) {
            state[8] = (byte) (pm25 >> 8);
            state[9] = (byte) pm25;
        }
    }

    /** A frame from the app: 0x80 0x7F, length, 0x04 0x01, product id, device id, data, checksum, 0x23 0xDC. */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] frame = message.getPayload();
        int at = 7 + frame[6];
        at += 1 + frame[at];
        byte[] data = Arrays.copyOfRange(frame, at, frame.length - 3);
        commands.add(data);
        byte[] report = new byte[3 + state.length];
        synchronized (state) {
            if (data.length == 4 && data[0] == (byte) 0xD1) {
                int mask = (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
                for (int i = 0; i < state.length; i++) {
                    if ((mask >> i & 1) != 0) state[i] = data[3];
                }
            }
            System.arraycopy(state, 0, report, 3, state.length);
        }
        report[0] = (byte) 0xC1;
        report[2] = (byte) state.length;
        new Thread(() -> send("/dev.to.app", FrameBuilder.buildFrame(productId, mac, report))).start();
    }
}
