/*
 * Keeps one MQTT connection per service instance for a single device, identified by a product id
 * and a MAC address, and turns what the device sends into EventBus events. Both onStartCommand and
 * onBind read the two ids from the intent and call startConnection. That method drops any old
 * client, builds the topics, creates the options and client, installs the message callback,
 * connects, and arms a 15-second timeout. After a successful connection the service subscribes to
 * three topics, and the message callback hands each payload to a parser chosen by product id.
 * LocalBinder.sendData publishes through the same shared client, so a connection must have been
 * started before it is used.
 */
package com.hj.app.combest.device.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedResolverUtil;
import com.hj.app.combest.ui.device.matt2024.utils.MattResolverUtil;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressResolverUtil;
import com.hj.app.combest.util.ByteUtil;
import com.hj.app.combest.util.DeviceIdUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * mqtt的物联网服务<br>
 * 使用时通过startService和bindService开启
 */
public class MqttService extends Service {
    private final static String TAG = "MqttService";

    /**
     * Intent extra keys read by both onBind and onStartCommand.
     */
    public final static String PRODUCT_ID_EXTRA = "Mqtt_ProductId";  // 产品ID
    public final static String MAC_ADDRESS_EXTRA = "Mqtt_MacAddress";  // mac地址

    /**
     * Empty until an intent supplies them; startConnection refuses to connect while either is null
     * or empty.
     */
    private String productId = "";
    private String macAddress = "";
    /**
     * One Timer for the whole service lifetime; once onDestroy cancels it, any further schedule
     * call throws IllegalStateException.
     */
    private Timer timer = new Timer();   // 长时间连接不到设备，则提示连接不到服务器
    private Context appContext;
    private MqttAndroidClient mqttClient;
    private MqttConnectOptions connectOptions;
    /**
     * The timeout currently armed; it is cancelled by the offline message or the first usable
     * device message, and replaced on each startConnection.
     */
    private ConnectionTimeoutTask connectTimeoutTask;
    private String devToAppTopic;
    private String appToDevTopic;
    private String offlineTopic;
    private String onlineTopic;

    /**
     * 连接服务器，连接成功后会订阅topic
     */
    private void connect(Context context) {
        // No-op while connected; called from startConnection and from the 3-second network retry.
        if (!mqttClient.isConnected()) {
            if (checkNetworkAndConnect()) {
                try {
                    mqttClient.connect(connectOptions, context, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.d(TAG, "connected");
                            EventBus.getDefault().post(ConnectionEvent.CONNECT);
                            // Subscribes only after the first connect; reconnects subscribe again
                            // in connectComplete.
                            subscribe();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Log.e(TAG, "connect error:" + exception);
                            // No retry is scheduled here; the timeout task still posts
                            // DEVICE_CONNECTION_LOST after 15 s unless a message cancels it.
                            EventBus.getDefault().post(ConnectionEvent.CONNECT_FAIL);
                        }
                    });
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 断开连接、解注册
     */
    private void disconnect() {
        // The client is null before the first start and after a completed disconnect, so repeated
        // calls return here.
        if (mqttClient == null) {
            return;
        }
        try {
            // If any step from here throws, the remaining steps, the field reset and the
            // DISCONNECT event are skipped and the exception is only printed.
            mqttClient.unsubscribe(new String[]{devToAppTopic, offlineTopic, onlineTopic});
            mqttClient.unregisterResources();
            mqttClient.close();
            Thread.sleep(50);
            mqttClient.disconnect();
            connectOptions = null;
            mqttClient = null;
            EventBus.getDefault().post(ConnectionEvent.DISCONNECT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "disconnected");
    }

    /**
     * 开始连接。会自动订阅
     */
    private void startConnection() {
        // With a missing id no topic can be built, so the service reports a lost connection
        // instead of connecting.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(macAddress)) {
            EventBus.getDefault().post(ConnectionEvent.DEVICE_CONNECTION_LOST);
            return;   //deviceId不能为空
        }
        // Tearing down first lets a restart with new ids replace the old client and its
        // subscriptions.
        disconnect();
        buildTopics(productId, macAddress);
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);                               //是否清除session，false的话服务器会保留client的连接记录，客户端重新连接时会接收到服务器保存的离线消息。默认为true
        connectOptions.setUserName(MqttConfig.CLIENT_ID);                         //用户名
        connectOptions.setPassword(MqttConfig.PRODUCT_KEY.toCharArray());                         //密码
        connectOptions.setConnectionTimeout(10);                             //连接超时时间。10秒
        connectOptions.setKeepAliveInterval(20);                           //心跳时间。20秒
        connectOptions.setAutomaticReconnect(true);                        //自动重连机制
        try {
            // The system property "combest.mqtt" overrides the configured server URI;
            // MemoryPersistence keeps in-flight messages only in memory.
            mqttClient = new MqttAndroidClient(appContext, System.getProperty("combest.mqtt", MqttConfig.SERVER_URI), DeviceIdUtil.getDeviceId(appContext), new MemoryPersistence());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "create mqtt client error");
        }
        mqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                Log.d(TAG, "messageArrived--> topic:" + topic + ";;;\nmsg:" + ByteUtil.bytesToString(message.getPayload()));
                // Checked before the product switch, so an offline notice is handled the same way
                // for every product, and it also stops the timeout.
                if (offlineTopic.equals(topic)) {  // 设备离线
                    EventBus.getDefault().post(ConnectionEvent.DEVICE_OFFLINE);
                    if (connectTimeoutTask != null) connectTimeoutTask.cancel();
                    return;
                }
                // Product ids that match no case leave the message ignored and the timeout still
                // running.
                switch (productId) {
                    case ProductIds.MATTRESS_ONE_ID : // 床垫
                        MattressStatus mattressData = MattressResolverUtil.parseMattressOneDataFromDevice(message.getPayload());
                        // A payload that fails to parse is dropped without cancelling the timeout.
                        if (mattressData == null) {
                            return;
                        }
                        Log.d(TAG, mattressData.toString());
                        if (connectTimeoutTask != null) connectTimeoutTask.cancel();
                        EventBus.getDefault().post(mattressData);
                        break;
                    case ProductIds.MATTRESS_2024_ID  :
                    case ProductIds.MATTRESS_2034_ID :
                        // For these two products any message, parsed or not, counts as a reply;
                        // the parsers' return values are not used here.
                        if (connectTimeoutTask != null) connectTimeoutTask.cancel();
                        //接收心跳数据
                        if (onlineTopic.equals(topic)) {
                            MattResolverUtil.parseBeatDataFromDev(message.getPayload());
                        } else {
                            MattResolverUtil.parseDataFromDevice(message.getPayload());
                        }
                        break;
                    case ProductIds.ELECTRIC_BED_ID : // 床：电动床
                        ElectricBedNodeBean electricBedData = ElectricBedResolverUtil.parseReportData(message.getPayload());
                        if (electricBedData == null) {
                            return;
                        }
                        Log.d(TAG, electricBedData.toString());
                        if (connectTimeoutTask != null) connectTimeoutTask.cancel();
                        EventBus.getDefault().post(electricBedData);
                        break;
                }
            }

            @Override
            public void connectionLost(Throwable cause) {   // 连接丢失时回调
                Log.d(TAG, "connectionLost:" + cause);
                EventBus.getDefault().post(ConnectionEvent.DEVICE_CONNECTION_LOST);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                try {
                    // getMessage can throw MqttException, which is only printed.
                    Log.d(TAG, "msg deliveryComplete ---" + ByteUtil.bytesToString(token.getMessage().getPayload()));
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                Log.d(TAG, "connectComplete: " + serverURI + "," + reconnect);
                // The first connect is handled in connect's onSuccess; because cleanSession is
                // true the broker drops subscriptions, so a reconnect must subscribe again.
                if (reconnect) {
                    EventBus.getDefault().post(ConnectionEvent.CONNECT);
                    subscribe();
                }
            }
        });
        connect(appContext);
        // Cancelling the old task before arming a new one keeps only the latest timeout live.
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
        }
        connectTimeoutTask = new ConnectionTimeoutTask();
        // 15000 ms, which is 15 s after connect is called.
        timer.schedule(connectTimeoutTask, 15000);
    }

    /**
     * 检查网络，无网络情况下每3秒检查重连。
     *
     * @return 有网返回true
     */
    private boolean checkNetworkAndConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            Log.d(TAG, "当前网络名称：" + networkInfo.getTypeName());
            return true;
        } else {
            Log.d(TAG, "没有可用网络");
            // The Handler uses the calling thread's looper; the retry calls connect, which checks
            // the network again, so it repeats every 3 s until a network is available.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect(appContext);
                }
            }, 3000);
            return false;
        }
    }

    /**
     * 发送数据
     *
     * @param data 编码后的数据帧
     * @param qos  发送qos
     */
    private void publish(byte[] data, int qos) {
        MqttMessage message = new MqttMessage();
        message.setPayload(data);
        // Not retained, so the broker does not replay an old command frame to later subscribers.
        message.setRetained(false);
        message.setQos(qos);
        try {
            // Failures are only printed; the caller of sendData is not told that the frame was not
            // sent.
            mqttClient.publish(appToDevTopic, message);
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildTopics(String productId, String macAddress) {
        // For productId "P1" and mac "AA" every topic starts with "PK/P1/AA" followed by its
        // configured suffix.
        devToAppTopic = "PK/" + productId + "/" + macAddress + MqttConfig.TOPIC_SUFFIX_DEV_TO_APP;
        appToDevTopic = "PK/" + productId + "/" + macAddress + MqttConfig.TOPIC_SUFFIX_APP_TO_DEV;
        offlineTopic = "PK/" + productId + "/" + macAddress + MqttConfig.TOPIC_SUFFIX_OFFLINE;
        onlineTopic = "PK/" + productId + "/" + macAddress + MqttConfig.TOPIC_SUFFIX_ONLINE;
    }

    /**
     * 订阅服务器返回的信息
     */
    private void subscribe() {
        try {
            // Unsubscribing first means a repeated call, for example after a reconnect, starts
            // again from the same three topics.
            mqttClient.unsubscribe(new String[]{devToAppTopic, offlineTopic, onlineTopic});
            // One QoS value per topic, in the same order as the topic array: 2 for all three.
            int[] qoss = new int[]{2, 2, 2};
            mqttClient.subscribe(new String[]{devToAppTopic, offlineTopic, onlineTopic}, qoss);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // getStringExtra gives null when an extra is missing, and startConnection then posts
        // DEVICE_CONNECTION_LOST.
        this.productId = intent.getStringExtra(PRODUCT_ID_EXTRA);
        this.macAddress = intent.getStringExtra(MAC_ADDRESS_EXTRA);
        Log.d(TAG, "productId=" + productId);
        Log.d(TAG, "macAddress=" + macAddress);
        startConnection();
        // Each bind returns a new binder; all of them publish through the same shared client.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The application context is what the client and the network retries use.
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The timer is cancelled before disconnecting so no timeout event fires after destruction.
        timer.cancel();
        disconnect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A null intent keeps the ids already held rather than clearing them.
        this.productId = intent == null ? productId : intent.getStringExtra(PRODUCT_ID_EXTRA);
        this.macAddress = intent == null ? macAddress : intent.getStringExtra(MAC_ADDRESS_EXTRA);
        Log.d(TAG, "productId=" + productId);
        Log.d(TAG, "macAddress=" + macAddress);
        startConnection();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        // Unbinding does not disconnect; the connection stays open until onDestroy.
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public void sendData(byte[] data) {
            // Always QoS 2 on the app-to-device topic built by the last startConnection.
            publish(data, 2);
        }
    }

    /**
     * 获取数据超时
     */
    class ConnectionTimeoutTask extends TimerTask {
        /**
         * Runs on the Timer's background thread and posts through the main looper, so the event is
         * sent from the main thread.
         */
        @Override
        public void run() {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(ConnectionEvent.DEVICE_CONNECTION_LOST);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
