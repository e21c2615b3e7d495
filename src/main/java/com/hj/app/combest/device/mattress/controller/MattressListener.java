/*
 * Callbacks a mattress connection reports through: received bed status, device online state, and
 * connection opened, closed and error events.
 */
package com.hj.app.combest.device.mattress.controller;

import com.hj.app.combest.bean.MattressStatus;

public interface MattressListener {
    void onReceiveFromBed(MattressStatus mattressStatus);

    void deviceOnlineStateChange(boolean online);

    void onConnectionClosedOnError();

    void onConnect();

    void onConnectionClosed();

    void deviceOnlineState(boolean online);
}
