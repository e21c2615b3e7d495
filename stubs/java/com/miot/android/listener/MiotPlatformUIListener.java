/* Plain stand-in for the miot purifier cloud's UI listener (not served): the called members only. */
package com.miot.android.listener;

public interface MiotPlatformUIListener {
    void serverDisconnected(int reason, String errorMsg, String obj) throws Exception;

    void onReceiverDevice(String deviceID, String data) throws Exception;

    void onLogot(String logotStatus) throws Exception;

    void showProgressDialog();

    void onReceiverDeviceState(String deviceID, String state, String obj) throws Exception;
}
