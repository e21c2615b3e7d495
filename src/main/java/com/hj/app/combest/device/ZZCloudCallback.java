/*
 * Callback for connection lifecycle events and per-user incoming raw or text messages.
 */
package com.hj.app.combest.device;

public interface ZZCloudCallback {

    void onDisconnect();

    void onConnect();

    void onReconnect();

    void onLogin();

    String onRecvRaw(String userid, String data);

    String onRecvTxt(String userid, String data);
}
