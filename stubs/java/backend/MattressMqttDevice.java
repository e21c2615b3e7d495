/*
 * Stand-in for an MQTT mattress (product 5dbb1e1024) on the broker: an MqttDevice whose 22 state
 * bytes are the fields that ui.device.mattress.mqtt.utils.MattressResolverUtil reads, that follows
 * each command (0xD1, field number = state index + 1, value) before it reports its state, as the
 * mattress does: switching the power off stops heating and the magnets, and a running function
 * counts from its set time.
 */
package backend;

import com.hj.app.combest.device.mqtt.ProductIds;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MattressMqttDevice extends MqttDevice {

    public MattressMqttDevice(String mac, byte[] state) {
        super(ProductIds.MATTRESS_ONE_ID, mac, state);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] frame = message.getPayload();
        int at = 8 + frame[6] + frame[7 + frame[6]];
        if (frame[at] == (byte) 0xD1) {
            synchronized (state) {
                state[frame[at + 1] - 1] = frame[at + 2];
                // 加热(2、10)与动磁(3、11)：电源关时关闭，开着时剩余时间为设定时间
                for (int side = 0; side <= 8; side += 8) {
                    for (int part = 0; part < 2; part++) {
                        int on = 2 + side + part;
                        if (state[0] == 0) state[on] = 0;
                        state[7 + side + part] = state[on] == 1 ? state[5 + side + part] : 0;
                    }
                }
            }
        }
        super.messageArrived(topic, message);
    }
}
