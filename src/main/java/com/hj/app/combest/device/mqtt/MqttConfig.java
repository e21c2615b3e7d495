/*
 * Holds the broker URI, client id, product key and topic suffixes for device-to-app,
 * app-to-device, offline and online messages as compile-time constants.
 */
package com.hj.app.combest.device.mqtt;

/**
 * 服务器配置
 *
 */
public class MqttConfig {

    public final static String SERVER_URI = "tcp://iot.example:2883";
    public final static String CLIENT_ID = "YOUR_MQTT_USERNAME";
    public final static String TOPIC_SUFFIX_DEV_TO_APP = "/dev.to.app";   // 接收消息的topic
    public final static String TOPIC_SUFFIX_APP_TO_DEV = "/app.to.dev";    // 发送消息的topic
    public final static String TOPIC_SUFFIX_OFFLINE = "/offline";
    public final static String TOPIC_SUFFIX_ONLINE = "/online";
    public final static String PRODUCT_KEY = "YOUR_MQTT_PASSWORD";
}
