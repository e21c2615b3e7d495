package com.hj.app.combest.device.airpurifier;

import android.os.Handler;
import android.util.Log;

import com.hj.app.combest.device.mqtt.MqttConfig;
import com.hj.app.combest.ui.device.purifier.AirPurifierActivity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气净化器的消息通道：报文按顺序发到 PK/产品ID/设备ID/app.to.dev，连上之前发的报文先排队；
 * 设备在 .../dev.to.app 上回的报文交给界面的Handler(RECEIVE_DATA_FROM_AMQP)
 */
public class AirPurifierMqClient implements MqttCallbackExtended {
    private static final String TAG = "AirPurifierMqClient";

    public static final String PRODUCT_ID = "5dbb1e6024-purifier";

    private final Handler handler;
    private final String topic;
    private final List<byte[]> queue = new ArrayList<>();
    private MqttAsyncClient client;

    public AirPurifierMqClient(Handler handler, String deviceId) {
        this.handler = handler;
        // Base topic. The direction suffixes from MqttConfig are appended for publish and
        // subscribe.
        topic = "PK/" + PRODUCT_ID + "/" + deviceId;
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker keeps no subscription, so connectComplete subscribes
        // again after every connect and reconnect.
        options.setCleanSession(true);
        options.setUserName(MqttConfig.CLIENT_ID);
        options.setPassword(MqttConfig.PRODUCT_KEY.toCharArray());
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(20);
        // Paho reconnects by itself after connectionLost. Frames sent meanwhile are queued.
        options.setAutomaticReconnect(true);
        try {
            // The system property combest.mqtt overrides the server URI.
            client = new MqttAsyncClient(System.getProperty("combest.mqtt", MqttConfig.SERVER_URI),
                    MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(this);
            client.connect(options);
        } catch (MqttException e) {
            // A connect failure is only logged. Later frames stay in the queue.
            Log.e(TAG, "connect error:" + e);
        }
    }

    /**
     * 发送一帧报文，未连上时排队
     */
    public synchronized void enqueue(byte[] data) {
        // Synchronized with connectComplete, so a frame cannot be added while the queue is being
        // flushed.
        if (client != null && client.isConnected()) {
            publish(data);
        } else {
            queue.add(data);
        }
    }

    private void publish(byte[] data) {
        try {
            // QoS 1, not retained.
            client.publish(topic + MqttConfig.TOPIC_SUFFIX_APP_TO_DEV, data, 1, false);
        } catch (MqttException e) {
            Log.e(TAG, "publish error:" + e);
        }
    }

    public synchronized void stop() {
        // Queued frames are dropped. After stop, enqueue only queues, because client is null.
        queue.clear();
        if (client == null) {
            return;
        }
        try {
            // No quiesce time, and at most 1 s for the disconnect.
            client.disconnectForcibly(0, 1000);
            client.close();
        } catch (MqttException e) {
            Log.e(TAG, "stop error:" + e);
        }
        client = null;
    }

    @Override
    public synchronized void connectComplete(boolean reconnect, String serverURI) {
        try {
            client.subscribe(topic + MqttConfig.TOPIC_SUFFIX_DEV_TO_APP, 1);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe error:" + e);
        }
        // Flushes after subscribing, in the order the frames were queued.
        for (byte[] data : queue) {
            publish(data);
        }
        queue.clear();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs on a Paho thread. The Handler carries the raw payload to its own thread.
        handler.obtainMessage(AirPurifierActivity.RECEIVE_DATA_FROM_AMQP, message.getPayload()).sendToTarget();
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.d(TAG, "connectionLost:" + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
