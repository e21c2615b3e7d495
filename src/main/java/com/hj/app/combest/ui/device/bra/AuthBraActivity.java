package com.hj.app.combest.ui.device.bra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.MsgData;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.bra.BleCommands;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.BraView;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.charset.Charset;

import app.net.JsonPulseSendable;
import app.net.JsonSendable;
import app.net.ServerConfig;
import app.prefs.AppPrefs;
import service.ServiceLocator;

/**
 * 被授权者的文胸界面：不连蓝牙，经设备服务器连到绑定者的手机，看文胸当前的模式并远程控制
 * (握手 cmd 1 AUTH_USER，cmd 4 请绑定者上报设置，收到 cmd 3 的设置帧，发 cmd 5 的设置帧)
 */
public class AuthBraActivity extends BaseActivity implements BraView.OnSetChangeListener {

    private Device dataDevice;
    private String userId;
    private BraView bra_view;
    private IConnectionManager mManager;

    @Override
    public void initData() {
        dataDevice = (Device) getIntent().getSerializableExtra("device");
        // A missing user id becomes an empty string in every message sent.
        userId = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("id", "");
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(dataDevice.getProductName());
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        bra_view = findViewById(R.id.bra_view);
        bra_view.setOnSetChangeListener(this);
        bra_view.setConnectedControl(false);
        bra_view.hideBattery();
        bra_view.hideCountDown();
        bra_view.initAuthUser();
        bra_view.showConnect("连接中...");
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, as in the other BaseActivity screens.
        setContentView(R.layout.activity_bra);
        super.onCreate(savedInstanceState);
        final Handler handler = new Handler(Looper.getMainLooper());
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        builder.setReconnectionManager(OkSocketOptions.getDefault().getReconnectionManager());
        // Socket callbacks are posted to the main looper, so the receiver below can touch bra_view
        // directly.
        builder.setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
            @Override
            public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                handler.post(runnable);
            }
        });
        // This connects to the device server, not over Bluetooth. The peer is the binding user's
        // phone.
        mManager = OkSocket.open(new ConnectionInfo(ServerConfig.host, ServerConfig.port)).option(builder.build());
        mManager.registerReceiver(adapter);
        mManager.connect();
    }

    @Override
    protected void onDestroy() {
        mManager.disconnect();
        mManager.unRegisterReceiver(adapter);
        // Resets the view's mode display once the connection is closed.
        bra_view.updateMode(0);
        super.onDestroy();
    }

    private void send(int cmd, byte[] data) {
        // Every message carries this user's id, the AUTH_USER role and the device MAC.
        MsgData msgData = new MsgData();
        msgData.setCmd(cmd);
        msgData.setUserId(userId);
        msgData.setUserType("AUTH_USER");
        msgData.setMacAddress(dataDevice.getMacAddress());
        msgData.setData(data);
        mManager.send(new JsonSendable(msgData));
    }

    private final SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            send(1, null);// 握手
            // The heartbeat frame holds only cmd 2, with no user id or MAC.
            MsgData pulse = new MsgData();
            pulse.setCmd(2);
            mManager.getPulseManager().setPulseSendable(new JsonPulseSendable(pulse));
            mManager.getPulseManager().pulse();// 心跳排在握手之后发出
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            bra_view.setConnectState(false);
            bra_view.showConnect("连接断开");
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Bodies are either the plain words ONLINE or OFFLINE, or a JSON MsgData; anything
            // else is dropped.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            if ("ONLINE".equals(str)) {// 绑定者的手机在线
                bra_view.setConnectState(true);
                bra_view.showConnect("已连接");
                send(4, null);
            } else if ("OFFLINE".equals(str)) {
                bra_view.setConnectState(false);
                bra_view.showConnect("设备当前不在线");
            } else if (str.startsWith("{") && str.endsWith("}")) {
                MsgData msgData = JSON.parseObject(str, MsgData.class);
                if (msgData.getCmd() == 2) {
                    // A cmd 2 reply feeds the pulse manager, so the heartbeat counts as answered.
                    mManager.getPulseManager().feed();
                } else if (msgData.getCmd() == 3) {// 文胸当前的设置
                    BleCommands.updateSettingsFrom(msgData.getData());
                    // Byte 7 of the frame is the strength. Byte 5 is shown as the mode only when
                    // byte 4 is 0x01; otherwise mode 0 is shown.
                    bra_view.initStrengthLevel(BleCommands.SETTINGS_FRAME[7]);
                    bra_view.updateMode(BleCommands.SETTINGS_FRAME[4] == 0x01 ? BleCommands.SETTINGS_FRAME[5] : 0);
                }
            }
        }
    };

    @Override
    public void onModeChange(int mode, boolean toStart) {
        // Mode 0 only clears the flag and leaves byte 5 as it was. The whole shared frame goes out
        // with cmd 5 on every change, and toStart is not used.
        if (mode == 0) {
            BleCommands.setSettingsFlag(false);
        } else {
            BleCommands.setSettingsByte5((byte) mode);
            BleCommands.setSettingsFlag(true);
        }
        send(5, BleCommands.SETTINGS_FRAME);
    }

    @Override
    public void onStrengthChange(int strength) {
        // The cast keeps only the low 8 bits, so 300 becomes 44.
        BleCommands.setSettingsByte7((byte) strength);
        send(5, BleCommands.SETTINGS_FRAME);
    }

    @Override
    public void onTimeChange(int timeLevel) {
        // 定时由绑定者的手机管，被授权者不显示
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void onSuccess() {
    }
}
