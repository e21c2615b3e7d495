/*
 * Names the connection and device-loss events a connection can report.
 */
package com.hj.app.combest.device.mqtt;

/**
 * 连接事件
 *
 */
public enum ConnectionEvent {
    CONNECT, CONNECT_FAIL, DISCONNECT, DEVICE_OFFLINE, DEVICE_CONNECTION_LOST
}
