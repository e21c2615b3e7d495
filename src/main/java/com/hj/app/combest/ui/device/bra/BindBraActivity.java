/*
 * Drives a screen that pairs with one smart bra over BLE and relays its settings to a socket
 * server, so another user can watch or change them. Bluetooth events from BleManager arrive
 * through EventBus subscribers; the bra's replies go to ResponseParser, which reports back through
 * mHandler, and mHandler also drives the socket connect, disconnect and settings reports. Once BLE
 * services are found, the socket is opened and the activity sends a handshake, then starts a
 * heartbeat after that handshake has been written. User changes in BraView are written into the
 * shared static BleCommands.SETTINGS_FRAME and then sent to the bra. Pending usage records are
 * uploaded only after the user info for the device has been fetched and has a name.
 */
package com.hj.app.combest.ui.device.bra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.BleRequest;
import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.event.BleEvent;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.MsgData;
import com.hj.app.combest.biz.device.bean.BraUserInfoBean;
import com.hj.app.combest.biz.device.presenter.BraDataPresenter;
import com.hj.app.combest.biz.device.presenter.BraUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IBraDataView;
import com.hj.app.combest.biz.device.view.IBraUserInfoView;
import com.hj.app.combest.device.bra.BleCommandSender;
import com.hj.app.combest.device.bra.BleCommands;
import com.hj.app.combest.device.bra.BraUsageTracker;
import com.hj.app.combest.device.bra.ResponseParser;
import com.hj.app.combest.device.bra.UseRecord;
import com.hj.app.combest.ui.dialog.BraReportDialog;
import com.hj.app.combest.util.ByteUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.view.BraView;
import com.hj.app.combest.view.pop.BraReportPopWindow;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;

import service.ServiceLocator;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppPrefs;

import app.net.JsonPulseSendable;
import app.net.JsonSendable;
import app.net.ServerConfig;

/**
 * 绑定智能内衣界面
 **/
public class BindBraActivity extends CheckPermissionsActivity implements BraView.OnSetChangeListener, IBraDataView, IBraUserInfoView {

    /**
     * Log tag built from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName();

    // 是否第一次请求开启蓝牙
    private boolean firstRequestOpenBle = true;
    /**
     * The scanned device whose address matches dataDevice; it stays null until a scan finds it,
     * and onResume reads it to decide whether to scan again.
     */
    private Device mDevice;
    private boolean scanning; // 搜索状态
    private String macAddress;
    private String userId;

    /**
     * Control panel view; most of the callbacks below update it, so it must be set in initViews
     * before any event arrives.
     */
    private BraView bra_view;

    private void doStartScan() {
        BleManager.getInstance().startScan(this);
    }

    /**
     * Runs on the main thread because it touches views. Turning the adapter off tears down both
     * links; turning it on reruns onResume, which starts a new scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BluetoothStateChanged(BleEvent.BluetoothStateEvent event) {
        switch (event.state) {
            case BluetoothAdapter.STATE_OFF:
                Log.e(TAG, "STATE_OFF");
                bra_view.showConnect("连接断开");
                bra_view.setConnectState(false);
                // Goes through the handler rather than calling mManager directly, so the socket is
                // always closed from the handler's queue.
                mHandler.sendEmptyMessage(START_SOCKET_DISCONNECT); //断开连接
                BleManager.getInstance().releaseConnection(mDevice);
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d(TAG, "STATE_TURNING_OFF");
                break;

            case BluetoothAdapter.STATE_ON:
                Log.d(TAG, "STATE_ON");
                // Calls the lifecycle method directly to reuse its scan logic; this is also how a
                // scan starts after enable() in onResume succeeds.
                onResume();
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                Log.d(TAG, "STATE_TURNING_ON");
                break;
        }
    }

    /**
     * 开始请求打开蓝牙，并开启搜索任务
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens until BleManager has been initialized in onPermissionsRequestResult, so
        // a resume before permissions are granted does not scan.
        if (BleManager.getInstance().isInitialized()) { // BLE功能可用
            if (BleManager.getInstance().isBluetoothOn()) { // BLE当前功能可用
                // Scans only when there is no device yet or the last one is fully disconnected; a
                // connecting or connected device is left alone.
                if (mDevice == null || mDevice.connectionState == BluetoothProfile.STATE_DISCONNECTED) { //否则开启搜索
                    doStartScan();
                }
            } else { // BLE当前功能不可用
                Log.e(TAG, "蓝牙关闭状态，请求打开蓝牙..................");
                if (firstRequestOpenBle) {
                    firstRequestOpenBle = false;
                    // enable() only starts turning Bluetooth on; true means the request was
                    // accepted, and the later STATE_ON event reruns this method to scan. False
                    // means it could not start, so the screen closes.
                    if (!BleManager.getInstance().getBluetoothAdapter().enable()) {
                        showToast("您已拒绝了打开蓝牙权限，请先开启蓝牙再使用");
                        finish();
                    }
                } else { // 只要完成一次请求后，直接退出
                    // Bluetooth is still off on the second resume, so the single enable request
                    // already failed or was refused and the screen exits.
                    finish();
                }
            }
        }
    }

    /**
     * Message codes handled by mHandler. The codes -1, 0, 1 and 2 are never sent in this file;
     * they reach the handler through ResponseParser.parseResponse, which gets mHandler.
     */
    private static final int START_SOCKET_CONNECT = 3;
    private static final int START_SOCKET_DISCONNECT = 4;
    private static final int REPORT_SETTINGS_INFO = 5;
    private static final int MSG_UPLOAD_USE_RECORD = 1001;
    /**
     * The handler is created on the main thread, so every case may touch views. It is also the
     * only place that sends REPORT_SETTINGS_INFO to the server.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage:" + msg.what + "," + msg.obj);
            switch (msg.what) {
                // Reply reporting a failed command; msg.obj holds the command id as a boxed byte.
                case -1:
                    byte commandID1 = (byte) msg.obj;
                    showToast("指令失败：commandID = " + commandID1);
                    break;

                // Reply reporting a successful command, with the command id in msg.obj. Ids 8 and
                // 13 refresh the UI from SETTINGS_FRAME and then report the frame to the server;
                // other ids are ignored.
                case 0:
                    byte commandID2 = (byte) msg.obj;
                    if (commandID2 == 8) {
                        // The frame is read by index: byte 4 equal to 0x01 means running, byte 5
                        // is the mode and byte 7 the strength. Mode 0 is shown when byte 4 is
                        // anything else.
                        boolean on = BleCommands.SETTINGS_FRAME[4] == 0x01;
                        if (on) {
                            bra_view.updateMode(BleCommands.SETTINGS_FRAME[5]);
                        } else {
                            bra_view.updateMode(0);
                        }
                        bra_view.initStrengthLevel(BleCommands.SETTINGS_FRAME[7]);
                        mHandler.sendEmptyMessage(REPORT_SETTINGS_INFO);
                    } else if (commandID2 == 13) {
                        BleCommands.setSettingsFlag(true);
                        bra_view.updateMode(BleCommands.SETTINGS_FRAME[5]);
                        mHandler.sendEmptyMessage(REPORT_SETTINGS_INFO);
                    }
                    break;

                // Battery reply: msg.obj is the level as a boxed int and arg1 is the status.
                case 2: {
                    int bat = (int) msg.obj;
                    int status = msg.arg1;
                    bra_view.setBattery(bat, status);

                }
                break;

                case START_SOCKET_CONNECT:
                    if (mManager != null) {
                        mManager.connect();
                    }
                    break;

                case START_SOCKET_DISCONNECT:
                    if (mManager != null) {
                        mManager.disconnect();
                    }
                    break;

                // Sends cmd 3 with the whole settings frame. mManager must already exist, because
                // there is no null check here.
                case REPORT_SETTINGS_INFO: { // 上报
                    MsgData msgData = new MsgData();
                    msgData.setCmd(3);
                    msgData.setData(BleCommands.SETTINGS_FRAME);
                    mManager.send(new JsonSendable(msgData));
                }
                break;

                // Reply that triggers command 1004 and restores strength and mode from the frame.
                case 1:
                    BleCommandSender.sendCommand1004(connection);
                    bra_view.initStrengthLevel(BleCommands.SETTINGS_FRAME[7]);
                    boolean on = BleCommands.SETTINGS_FRAME[4] == 0x01;
                    if (on) {
                        bra_view.updateMode(BleCommands.SETTINGS_FRAME[5]);
                        // The cached value is the time the running timer ends, stored by
                        // onTimeChange or onModeChange. A positive remainder, such as an end time
                        // 4 minutes from now, means the countdown is restored; an expired one is
                        // skipped.
                        long cache = DeviceCacheUtil.getTimeMillis(macAddress);
                        long stopTime = DateUtils.getRemainingMillis(cache);
                        if (stopTime > 0)
                            bra_view.restoreTime(macAddress);
                    } else {
                        bra_view.updateMode(0);
                    }
                    break;

                // The upload waits for user info. A submitted name triggers the upload. While
                // setInfo has not run, the message is sent again every 50 ms. If setInfo ran
                // without a name, the message is dropped.
                case MSG_UPLOAD_USE_RECORD:
                    if (null != braDataPresenter && haveSubmitBraUserInfo) {
                        braDataPresenter.uploadData(dataDevice.getId(), braUseRecordList);
                    } else if (!haveGetBraUserInfo) {
                        sendEmptyMessageDelayed(MSG_UPLOAD_USE_RECORD, 50);
                    }
                    break;

            }
        }
    };


    /**
     * Scan callbacks; scanning mirrors the start and stop events.
     */
    private BleScanListener scanListener = new BleScanListener() {
        @Override
        public void onScanStart() {
            Log.d(TAG, "onScanStart()");
            scanning = true;
        }

        @Override
        public void onScanStop() {
            Log.d(TAG, "onScanStop()");
            scanning = false;
        }

        @Override
        public void onScanResult(@NonNull Device device) {
            Log.d(TAG, "onScanResult():" + device.address);
            // Matches by exact MAC string against the device passed in the intent; every other
            // device is ignored.
            if (device.address.equals(dataDevice.getMacAddress())) { // 如果找到设备
                mDevice = device;
                // The scan is stopped before connecting, so later results cannot start a second
                // connection.
                BleManager.getInstance().stopScan();
                BleManager.getInstance().connect(BindBraActivity.this, device, true, null);
            }
        }
    };

    /**
     * type 0 means the search timed out, 1 means the connection timed out, and any other value is
     * shown as service discovery failing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectTimeout(BleEvent.ConnectTimeoutEvent event) {
        switch (event.type) {
            case 0:
                bra_view.showConnect("无法搜索到设备");
                break;

            case 1:
                bra_view.showConnect("无法连接设备");
                break;

            default:
                bra_view.showConnect("无法发现蓝牙服务");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailed(BleEvent.ConnectFailedEvent event) {
        bra_view.showConnect("连接失败： " + event.failType);
    }

    /**
     * The connection taken once services are found; every BleCommandSender call passes it, so
     * commands sent before state 5 get whatever value it has at that point.
     */
    private BleConnection connection;

    /**
     * 连接状态变化回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStateChange(BleEvent.ConnectionStateEvent event) {
        // State codes as this switch treats them: 1 connecting, 3 connected waiting for discovery,
        // 4 discovering, 5 ready, 0 disconnected, 6 released.
        switch (event.state) {
            case 1:
                Log.d(TAG, "连接中...");
                bra_view.showConnect("连接中...");
                break;

            case 4:
                Log.d(TAG, "连接成功，正在发现服务...");

                break;

            case 5:
                Log.d(TAG, "连接成功，并成功发现服务");
                // 要使用连接，先拿连接对象，有连接指，才能进行各种操作
                mHandler.sendEmptyMessage(START_SOCKET_CONNECT);//开启连接
                bra_view.showConnect("已连接");
                connection = BleManager.getInstance().getConnection(mDevice);
                // Runs 100 ms later on a Handler bound to the main looper; the runnable reads the
                // connection field when it runs, after it was set on the line above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleCommandSender.sendCommand1000Flag(connection, true);
                        BleCommandSender.sendCommand1005(connection);
                    }
                }, 100);

                bra_view.setConnectState(true);
                // The settings button appears only while connected and is hidden again on
                // disconnect.
                tv_right.setVisibility(View.VISIBLE);
                break;

            case 3:
                Log.d(TAG, "连接成功，等待发现服务");
                break;

            case 0:
                Log.e(TAG, "连接断开");
                // Losing BLE also closes the server socket, matching how STATE_OFF is handled.
                mHandler.sendEmptyMessage(START_SOCKET_DISCONNECT); //断开连接
                bra_view.showConnect("连接断开");
                bra_view.setConnectState(false);
                tv_right.setVisibility(View.GONE);
                break;

            case 6:
                Log.d(TAG, "连接已释放");
                break;

        }
    }

    /**
     * Runs on a background thread and only logs, so it must not touch views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCharacteristicWrite(BleEvent.CharacteristicWriteEvent event) {
        Log.d(TAG, "onCharacteristicWrite():写入成功: " + ByteUtil.bytesToString(event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
        Log.d(TAG, "onCharacteristicChanged:  " + ByteUtil.bytesToString(event.characteristic.getValue()));
        // Each notification is passed whole to ResponseParser, which answers through mHandler on
        // the main thread.
        ResponseParser.parseResponse(event.characteristic.getValue(), mHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationChanged(BleEvent.NotificationChangedEvent event) {
        if (event.isEnabled) {
            Log.d(TAG, "开启成功");
        } else {
            Log.d(TAG, "开启失败");
        }
    }

    /**
     * Only logs the failed request; no retry is made here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFialed(BleEvent.RequestFailedEvent event) {
        BleRequest.BleRequestType requestType = event.requestType;
        byte[] requestData = event.requestData;
        int failType = event.failType;
        String requestId = event.requestId;
        Log.d(TAG, "onRequestFialed: " +
                "\nrequestType = " + requestType +
                "\nfailType = " + failType +
                "\nrequestId = " + requestId +
                "\nrequestData = " + Arrays.toString(requestData));
    }


    /**
     * BleManager is initialized only when every permission is granted. Otherwise it stays
     * uninitialized, and onResume and onPause then skip all BLE work.
     */
    @Override
    protected void onPermissionsRequestResult(boolean authedAll) {
        if (authedAll) {
            BleManager.getInstance().initialize(this, new BleInitCallback() {

                @Override
                public void onFail(int errorCode) {
                    Log.d(TAG, "蓝牙初始化失败, errorCode = " + errorCode);
                    // Codes 1, 2 and 3 get a specific log; any other code only gets the generic
                    // line above.
                    switch (errorCode) {
                        case 1:
                            Log.d(TAG, "蓝牙初始化失败, 缺少相应权限，如定位");
                            break;

                        case 3:
                            Log.d(TAG, "蓝牙初始化失败, 不支持BLE");
                            break;

                        case 2:
                            Log.d(TAG, "蓝牙初始化失败, BluetoothManager初始化失败");
                            break;
                    }

                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "蓝牙初始化成功");
                }
            });
        }

    }

    /********************** bra settings start **********************/

    private BraDataPresenter braDataPresenter;
    private BraUserInfoPresenter braUserInfoPresenter;

    /**
     * The device passed in the intent under "device". Its id keys the server-side user info and
     * uploads, and its MAC picks the scan target.
     */
    private com.hj.app.combest.biz.device.bean.Device dataDevice;
    /**
     * Unsent usage records, filled on a background thread in initData and read when uploading and
     * in showReportDialog.
     */
    private List<UseRecord> braUseRecordList;

    /**
     * type 1 means no info exists for the device and type 2 means the name is missing. The dialog
     * cannot be dismissed except by confirming, which opens the settings screen with the same
     * type.
     */
    private void showAddBraInfoDialog(int type) {
        String tip = "";
        if (type == 1) {
            tip = "检测到该设备暂无对应信息，请完善";
        } else if (type == 2) {
            tip = "检测到您还未填写姓名，请完善";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goSettings(type);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Passes the type and the device id as machineId. Types 1 and 2 come from the info dialog, and
     * 3 from the top-bar settings button.
     */
    private void goSettings(int type) {
        Intent intent = new Intent(this, BraUserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("machineId", dataDevice.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private BraReportDialog braReportDialog;

    private void showReportDialog(String content) {
        // Shows the newest record, the last in the list, so the list must hold at least one entry.
        new BraReportPopWindow(this, userName, braUseRecordList.get(braUseRecordList.size() - 1), content).showPopWin(this);
    }

    private String userName;

    @Override
    public void setHeader() {
        super.setHeader();
        // Reads dataDevice, so it must run after initData has read the intent.
        tv_title.setText(dataDevice.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.settings);
    }


    @Override
    public void initViews() {
        bra_view = findViewById(R.id.bra_view);
        bra_view.setOnSetChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only the right top-bar button is handled here; other clicks go to the superclass.
        if (i == R.id.ll_top_bar_right) {
            goSettings(3);
        }
    }

    @Override
    public void initData() {
        // Read before anything else here, because the thread, the MAC and the socket setup below
        // all depend on it.
        dataDevice = (com.hj.app.combest.biz.device.bean.Device) getIntent().getSerializableExtra("device");
        // The tracker setup and the record read run off the main thread. The upload is handed back
        // to mHandler only when records exist, so an empty or null list uploads nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BraUsageTracker.initForDevice(dataDevice);
                braUseRecordList = BraUsageTracker.getPendingRecords();
                if (null != braUseRecordList && braUseRecordList.size() != 0)
                    mHandler.sendEmptyMessage(MSG_UPLOAD_USE_RECORD);
            }
        }).start();
        macAddress = dataDevice.getMacAddress();
        // Falls back to an empty string when no user id is stored; this id is sent in the socket
        // handshake.
        userId = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("id", "");

        ConnectionInfo info = new ConnectionInfo(ServerConfig.host, ServerConfig.port);
        // Socket callbacks are posted to the main looper through this handler, so the adapter
        // below may update views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        // Copies the reconnection manager from the library defaults into these custom options.
        builder.setReconnectionManager(OkSocketOptions.getDefault().getReconnectionManager());
        builder.setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
            @Override
            public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                handler.post(runnable);
            }
        });
        // Only opens the manager here; the real connect happens later in START_SOCKET_CONNECT,
        // after BLE services are found.
        mManager = OkSocket.open(info).option(builder.build());
        mManager.registerReceiver(adapter);//注册连接回调
    }

    private IConnectionManager mManager;

    /**
     * Socket protocol as used here: cmd 1 handshake, 2 heartbeat, 3 settings report, 4 server asks
     * for a report, 5 server pushes new settings.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            MsgData msgData = new MsgData();
            msgData.setCmd(1);
            msgData.setUserId(userId);
            msgData.setUserType("BIND_USER");
            msgData.setMacAddress(macAddress);
            // The handshake identifies this side as BIND_USER for this MAC, so the server can pair
            // it with a remote user of the same device.
            mManager.send(new JsonSendable(msgData));// 发送握手信息

            MsgData msgData2 = new MsgData();
            msgData2.setCmd(2);
            // The heartbeat packet is only configured here; it starts in onSocketWriteResponse
            // once the handshake has been written.
            mManager.getPulseManager().setPulseSendable(new JsonPulseSendable(msgData2));
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            showToast("连接失败");
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            // The remote-control indicator is cleared on any socket loss, since a remote user can
            // no longer be in control.
            bra_view.showAuthControl(false);
            bra_view.showAuthControlTip(0x00);
            showToast("连接断开");
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            // The server also sends plain ONLINE and OFFLINE text about the remote user; these are
            // checked before any JSON parsing.
            if ("ONLINE".equals(str)) {
                // 授权用户已连接
                Log.d(TAG, "授权用户已连接");
                return;
            }
            if ("OFFLINE".equals(str)) {
                bra_view.showAuthControl(false);
                bra_view.showAuthControlTip(0x00);
                Log.d(TAG, "授权用户已断开连接");
                return;
            }

            // Only bodies wrapped in braces are parsed as MsgData; anything else is ignored
            // silently.
            if (str.startsWith("{") && str.endsWith("}")) {
                MsgData msgData = JSON.parseObject(str, MsgData.class);
                if (msgData != null) {
                    Log.d("ReadResponse", "cmd == " + msgData.getCmd());
                    Log.d("ReadResponse", "userId == " + msgData.getUserId());
                    Log.d("ReadResponse", "macAddress == " + msgData.getMacAddress());
                    Log.d("ReadResponse", "status == " + msgData.getStatus());
                    Log.d("ReadResponse", "bytes == " + Arrays.toString(msgData.getData()));
                    switch (msgData.getCmd()) {
                        case 1: {
                            Log.d(TAG, "onSocketReadResponse: 握手成功");
                        }
                        break;

                        case 2: {
                            /*********** 收到服务器端响应的心跳 ***************/
                            mManager.getPulseManager().feed();
                        }
                        break;

                        case 4:
                            // The server asked for the current frame, so it is reported through
                            // the handler, like a local change.
                            mHandler.sendEmptyMessage(REPORT_SETTINGS_INFO);
                            break;

                        case 5:
                            // A remote change is copied into the shared frame and written to the
                            // bra at once. The indicator then shows the mode from byte 5 when byte
                            // 4 is 0x01, or clears when it is not.
                            BleCommands.updateSettingsFrom(msgData.getData());
                            BleCommandSender.sendSettingsCommand(connection);
                            boolean isOn2 = BleCommands.SETTINGS_FRAME[4] == 0x01;
                            if (isOn2) {
                                bra_view.showAuthControlTip(BleCommands.SETTINGS_FRAME[5]);
                                bra_view.showAuthControl(true);
                            } else {
                                bra_view.showAuthControlTip(0x00);
                                bra_view.showAuthControl(false);
                            }
                            break;
                    }
                } else {
                    // 数据不合法
                    Log.e("ReadResponse", "msgData == null,  jsonString = " + str);
                }
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            byte[] sendBytes = data.parse();
            // Drops the first four bytes of the sent packet and decodes the rest as UTF-8 JSON;
            // the same slicing is used in onPulseSend.
            byte[] strBytes = Arrays.copyOfRange(sendBytes, 4, sendBytes.length);
            String str = new String(strBytes, Charset.forName("utf-8"));
            Log.d("WriteResponse", "str = " + str);
            MsgData msgData = JSON.parseObject(str, MsgData.class);
            if (msgData != null) {
                Log.d("WriteResponse", "cmd == " + msgData.getCmd());
                Log.d("WriteResponse", "userId == " + msgData.getUserId());
                Log.d("WriteResponse", "macAddress == " + msgData.getMacAddress());
                Log.d("WriteResponse", "status == " + msgData.getStatus());
                Log.d("WriteResponse", "bytes == " + Arrays.toString(msgData.getData()));
                // The heartbeat starts only after the cmd 1 handshake has been written, so no
                // heartbeat goes out before the handshake.
                if (msgData.getCmd() == 1) {
                    // 握手成功后开启心跳
                    mManager.getPulseManager().pulse();
                }
            } else {
                // 数据不合法
                Log.e("WriteResponse", "msgData == null");
            }
        }

        // Only decodes and logs each heartbeat packet as it is sent.
        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable pulseSend) {
            byte[] sendBytes = pulseSend.parse();
            byte[] strBytes = Arrays.copyOfRange(sendBytes, 4, sendBytes.length);
            String str = new String(strBytes, Charset.forName("utf-8"));
            MsgData msgData = JSON.parseObject(str, MsgData.class);
            if (msgData != null) {
                Log.d("PulseSend", "cmd == " + msgData.getCmd());
            } else {
                // 数据不合法
                Log.e("PulseSend", "msgData == null");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views exist for whatever setup the
        // superclass does.
        setContentView(R.layout.activity_bra);
        super.onCreate(savedInstanceState);
        // The scan listener and EventBus subscription are registered here and removed in onDestroy
        // through unregisterSubscriber and release.
        BleManager.getInstance().addScanListener(scanListener);
        BleManager.getInstance().registerSubscriber(this);
        BleSettings.initConfigSettings("SmartBra");
        BraDataPresenter dataPresenter = new BraDataPresenter(this);
        braDataPresenter = dataPresenter;
        this.presenter = dataPresenter;
        dataPresenter.attachView(this);
        braUserInfoPresenter = new BraUserInfoPresenter(this);
        braUserInfoPresenter.attachView(this);
        // Asks for the user info at once; its answer in setInfo unblocks the usage-record upload.
        braUserInfoPresenter.getInfo(dataDevice.getId());
    }

    @Override
    protected void onDestroy() {
        if (mManager != null) {
            // The socket is closed and its callbacks are unregistered before the BLE objects are
            // released.
            if (mManager.isConnect()) {
                mManager.disconnect();
            }
            mManager.unRegisterReceiver(adapter);
        }
        BleManager.getInstance().unregisterSubscriber(this);
        BleManager.getInstance().release(this);
        braUserInfoPresenter.detachView(this);
        // Stops the 50 ms retry loop for uploads so no message runs after the activity is gone.
        mHandler.removeMessages(MSG_UPLOAD_USE_RECORD);

        if (braReportDialog != null && braReportDialog.isShowing()) {
            braReportDialog.dismiss();
        }
        // The settings frame is static and shared, so the run flag and shown mode are reset here;
        // the next screen does not start in an "on" state.
        BleCommands.setSettingsFlag(false);
        bra_view.updateMode(0);
        super.onDestroy();

    }

    /**
     * Mode 0 turns the run flag off and leaves byte 5 as it was; any other mode is stored in byte
     * 5 with the flag on. Either way the full frame is sent.
     */
    @Override
    public void onModeChange(int status, boolean start) {
        if (status == 0x00) {
            BleCommands.setSettingsFlag(false);
        } else {
            BleCommands.setSettingsByte5((byte) status);
            BleCommands.setSettingsFlag(true);
        }
        BleCommandSender.sendSettingsCommand(connection);
        // Starting a run also starts a default timer at level 3. Each level is 5 minutes, so the
        // cached end time is 3 * 5 = 15 minutes from now.
        if (start) {
            BleCommands.setFrame13Value((byte) 3);
            BleCommandSender.sendCommand1013(connection);
            DeviceCacheUtil.saveTimeLevel(macAddress, 3);
            long dateTime = DateUtils.getMillisAfterMinutes(3 * 5);
            DeviceCacheUtil.saveTimeMillis(macAddress, dateTime);
        }
    }

    @Override
    public void onStrengthChange(int strength) {
        // Only byte 7 of the shared frame changes before the whole frame is sent again.
        BleCommands.setSettingsByte7((byte) strength);
        BleCommandSender.sendSettingsCommand(connection);
    }

    @Override
    public void onTimeChange(int time) {
        // The timer is sent as 0 first and then the new level, so the bra restarts its countdown
        // instead of keeping the old one.
        BleCommands.setFrame13Value((byte) 0);
        BleCommandSender.sendCommand1013(connection);

        BleCommands.setFrame13Value((byte) time);
        BleCommandSender.sendCommand1013(connection);

        //save time
        DeviceCacheUtil.saveTimeLevel(macAddress, time);
        // Levels are 5 minutes each; level 4, for example, caches an end time 20 minutes from now
        // for the restore in handler case 1.
        long dateTime = DateUtils.getMillisAfterMinutes(time * 5);
        DeviceCacheUtil.saveTimeMillis(macAddress, dateTime);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (BleManager.getInstance().isInitialized()) { // BLE功能可用
            // Scanning stops whenever the screen is hidden, and onResume starts it again if still
            // needed.
            BleManager.getInstance().stopScan();
        }
    }

    @Override//BraDataView
    public void setBraReport(String content) {
        // An empty report shows nothing and leaves the pending records as they are.
        if (!TextUtils.isEmpty(content)) {
            showReportDialog(content);
            // The report appears only after the records were sent, so the tracker is then told to
            // upload what is still pending.
            BraUsageTracker.uploadPending();
        }
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    /**
     * Set once the user-info reply arrives, whatever its content; it ends the upload retry loop.
     */
    private boolean haveGetBraUserInfo = false;
    /**
     * Set only when the reply has a non-empty name; uploads run only when it is true.
     */
    private boolean haveSubmitBraUserInfo = false;

    @Override//braUserInfoView
    public void setInfo(BraUserInfoBean braUserInfoBean) {
        // Null info asks the user to fill in device info (type 1), an empty name asks for the name
        // (type 2), and only a full answer stores the name used by the report popup.
        if (null == braUserInfoBean) {
            showAddBraInfoDialog(1);
        } else if (TextUtils.isEmpty(braUserInfoBean.getUserName())) {
            showAddBraInfoDialog(2);
        } else {
            userName = braUserInfoBean.getUserName();
            haveSubmitBraUserInfo = true;
        }
        haveGetBraUserInfo = true;
    }

    /********************** bra settings end **********************/

}
