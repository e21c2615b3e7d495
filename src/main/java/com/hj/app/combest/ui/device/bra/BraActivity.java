/*
 * Runs the screen for one bra device: it scans for the device whose MAC matches the record passed
 * in the intent, connects to it, and drives it with command frames. BLE events arrive through
 * library subscriber methods. Notifications go to ResponseParser, which posts codes to mHandler,
 * and mHandler updates bra_view. User changes in BraView edit the static frames in BleCommands,
 * and BleCommandSender then sends them over the stored connection. In parallel, pending use
 * records load on a worker thread. They are uploaded through BraDataPresenter only after
 * BraUserInfoPresenter has returned a user with a name.
 */
package com.hj.app.combest.ui.device.bra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleRequest;
import cn.zfs.blelib.event.BleEvent;

import com.hj.app.combest.R;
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
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.view.BraView;
import com.hj.app.combest.view.pop.BraReportPopWindow;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BraActivity extends CheckPermissionsActivity
implements BraView.OnSetChangeListener, IBraDataView, IBraUserInfoView {
    private String TAG = getClass().getSimpleName();

    /**
     * Only the first onResume that finds Bluetooth off tries to switch it on. Any later one
     * finishes the activity instead.
     */
    private boolean firstRequestOpenBle = true;

    /**
     * Stays null until connection state 5 arrives. The command senders in the listener callbacks
     * receive this field as it is at that moment.
     */
    private BleConnection connection;
    private boolean scanning;

    private BraDataPresenter braDataPresenter;
    /**
     * App-side device record from the "device" intent extra. Its MAC selects the scan result to
     * connect to, and its id keys the user-info lookup and the record upload.
     */
    private com.hj.app.combest.biz.device.bean.Device dataDevice;
    private BraView bra_view;

    /**
     * Library device taken from the matching scan result. It is null until then, and onResume
     * reads its connectionState to decide whether to scan again.
     */
    private Device mDevice;

    /**
     * Written by the worker thread in initData. It is read on the main thread by the upload
     * message and by showReportDialog, which uses its last element.
     */
    private List<UseRecord> braUseRecordList;


    /**
     * Receives the codes posted by ResponseParser, plus the upload message. The obj payloads are
     * boxed values, so each case casts to the type its producer put in.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    byte commandID = (byte) msg.obj;
                    showToast("指令失败：commandID = " + commandID);
                    break;
                case 0:
                    byte value = (byte) msg.obj;
                    // Only value 13 has an effect. It turns the settings flag on and shows the
                    // mode already held in byte 5 of the shared settings frame.
                    if (value == 13) {
                        BleCommands.setSettingsFlag(true);
                        bra_view.updateMode(BleCommands.SETTINGS_FRAME[5]);
                    }
                    break;
                case 1:
                    // Sends command 1004, then rebuilds the view from the shared settings frame,
                    // with byte 7 as strength. When byte 4 is 1, the mode from byte 5 is shown.
                    // Any other byte 4 shows mode 0.
                    BleCommandSender.sendCommand1004(connection);
                    bra_view.initStrengthLevel(BleCommands.SETTINGS_FRAME[7]);
                    if (BleCommands.SETTINGS_FRAME[4] == 1) {
                        bra_view.updateMode(BleCommands.SETTINGS_FRAME[5]);
                        long millis = DeviceCacheUtil.getTimeMillis(dataDevice.getMacAddress());
                        // The cached timer is restored only while getRemainingMillis of the saved
                        // value is positive. A stored end time that has already passed leaves the
                        // timer untouched.
                        if (DateUtils.getRemainingMillis(millis) > 0) {
                            bra_view.restoreTime(dataDevice.getMacAddress());
                        }
                    } else {
                        bra_view.updateMode(0);
                    }
                    break;
                case 2:
                    int volts = (int) msg.obj;
                    int status = msg.arg1;
                    bra_view.setBattery(volts, status);
                    break;
                // Uploads only once setInfo has found a user name. Before setInfo has run at all,
                // the message re-posts itself every 50 ms. If setInfo ran without a name, the
                // message is dropped and nothing is uploaded in this session.
                case MSG_UPLOAD_USE_RECORD:
                    if(braDataPresenter != null && haveSubmitBraUserInfo){
                        braDataPresenter.uploadData(dataDevice.getId(),braUseRecordList);
                    }else{
                        if(!haveGetBraUserInfo){
                            sendEmptyMessageDelayed(MSG_UPLOAD_USE_RECORD,50);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The top-bar right button opens the user-info screen with type 3.
            case R.id.ll_top_bar_right:
                goSettings(3);
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // Needs dataDevice already read from the intent, as do onCreate and every MAC lookup
        // below.
        tv_title.setText(dataDevice.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.settings);
    }

    /**
     * Chosen outside the parser codes -1, 0, 1 and 2, so it cannot clash with them in
     * handleMessage.
     */
    private static final int MSG_UPLOAD_USE_RECORD = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bra);

        super.onCreate(savedInstanceState);
        // onDestroy undoes this registration through unregisterSubscriber and release.
        BleManager.getInstance().addScanListener(scanListener);
        BleManager.getInstance().registerSubscriber(this);
        // Restricts scan results to devices whose name starts with "SmartBra". onScanResult then
        // narrows them to one MAC.
        BleSettings.initConfigSettings("SmartBra");

        braDataPresenter = new BraDataPresenter(this);
        // The base class's presenter field and braDataPresenter point to the same object.
        presenter = braDataPresenter;
        braDataPresenter.attachView(this);

        braUserInfoPresenter = new BraUserInfoPresenter(this);
        braUserInfoPresenter.attachView(this);
        // The answer arrives in setInfo, which sets the flags that gate the upload message.
        braUserInfoPresenter.getInfo(dataDevice.getId());
    }


    // 扫描到目标设备后停止扫描并连接
    private BleScanListener scanListener = new BleScanListener() {

        @Override
        public void onScanStop() {
            scanning = false;
        }

        @Override
        public void onScanStart() {
            scanning = true;
        }

        @Override
        public void onScanResult(@NonNull Device device) {
            // Exact, case-sensitive string match against the MAC stored with the record. Scanning
            // stops before connect is called, so no further results come in after the match.
            if(device.address.equals(dataDevice.getMacAddress())){
                mDevice = device;
                BleManager.getInstance().stopScan();
                BleManager.getInstance().connect(BraActivity.this, device, true, null);
            }
        }

    };

    @Override
    public void initData() {
        dataDevice = (com.hj.app.combest.biz.device.bean.Device) getIntent().getSerializableExtra("device");
        // Loading the tracker state and pending records runs off the main thread. The upload
        // message is posted only for a non-empty list, so a null or empty result never triggers an
        // upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BraUsageTracker.initForDevice(dataDevice);
                braUseRecordList = BraUsageTracker.getPendingRecords();
                if (braUseRecordList != null && braUseRecordList.size() != 0) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_USE_RECORD);
                }
            }
        }).start();
    }

    @Override
    public void initViews() {
        bra_view = (BraView) findViewById(R.id.bra_view);
        bra_view.setOnSetChangeListener(this);
    }

    private void doStartScan() {
        BleManager.getInstance().startScan(this);
    }

    @Override
    protected void onPermissionsRequestResult(boolean permissionsGranted) {
        if (permissionsGranted) {
            BleManager.getInstance().initialize(this, new BleInitCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "蓝牙初始化成功");
                }

                @Override
                public void onFail(int errorCode) {
                    Log.d(TAG, "蓝牙初始化失败, errorCode = " + errorCode);
                    // Codes 1 to 3 get a specific log line. Any other code is logged only by the
                    // line above.
                    switch (errorCode) {
                        case 1:
                            Log.d(TAG, "蓝牙初始化失败, 缺少相应权限，如定位");
                            break;
                        case 2:
                            Log.d(TAG, "蓝牙初始化失败, BluetoothManager初始化失败");
                            break;
                        case 3:
                            Log.d(TAG, "蓝牙初始化失败, 不支持BLE");
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: Bluetooth on, mDevice still null, so a scan starts. After a connection,
        // connectionState is no longer 0, so returning to the screen does not start a new scan.
        if (BleManager.getInstance().isInitialized()) {
            if (BleManager.getInstance().isBluetoothOn()) {
                // A scan starts only when there is no device yet or mDevice.connectionState is 0.
                if(mDevice == null || mDevice.connectionState == 0){
                    doStartScan();
                }
            } else {
                Log.e(TAG, "蓝牙关闭状态，请求打开蓝牙..................");
                if (firstRequestOpenBle) {
                    firstRequestOpenBle = false;
                    // enable() returning false means the switch-on could not start. The screen
                    // then closes with a toast instead of waiting.
                    if (!BleManager.getInstance().getBluetoothAdapter().enable()) {
                        showToast("您已拒绝了打开蓝牙权限，请先开启蓝牙再使用");
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BleManager.getInstance().isInitialized()) {
            // Pairs with onResume: each pause stops the scan, and resume starts it again when
            // needed.
            BleManager.getInstance().stopScan();
        }
    }

    @Override
    protected void onDestroy() {
        braUserInfoPresenter.detachView(this);
        // Removing the upload message stops the 50 ms retry loop once the screen is gone.
        mHandler.removeMessages(MSG_UPLOAD_USE_RECORD);
        if (braReportDialog != null && braReportDialog.isShowing()) {
            braReportDialog.dismiss();
        }
        BleManager.getInstance().unregisterSubscriber(this);
        BleManager.getInstance().release(this);
        // BleCommands state is static, so the settings flag and view mode are reset here to keep
        // them from carrying over to the next screen.
        BleCommands.setSettingsFlag(false);
        bra_view.updateMode(0);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BluetoothStateChanged(BleEvent.BluetoothStateEvent event) {
        switch (event.state) {
            // When Bluetooth turns off, the view shows the disconnected state and the library
            // connection is released. STATE_ON reruns the onResume logic to scan again.
            case BluetoothAdapter.STATE_OFF:
                Log.e(TAG, "STATE_OFF");
                bra_view.showConnect("连接断开");
                bra_view.setConnectState(false);
                BleManager.getInstance().releaseConnection(mDevice);
                break;
            case BluetoothAdapter.STATE_ON:
                Log.d(TAG, "STATE_ON");
                onResume();
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d(TAG, "STATE_TURNING_OFF");
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                Log.d(TAG, "STATE_TURNING_ON");
                break;
        }
    }

    /**
     * Runs on a background thread and only logs the written bytes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCharacteristicWrite(BleEvent.CharacteristicWriteEvent event) {
        byte[] value = event.value;
        Log.d(TAG, "写入成功" + Arrays.toString(value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailed(BleEvent.ConnectFailedEvent event) {
        bra_view.showConnect("连接失败： " + event.failType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectTimeout(BleEvent.ConnectTimeoutEvent event) {
        // Type 0 means the device could not be found and 1 means it could not connect. Every other
        // type shows the service-discovery message.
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

    private void goSettings(int resultType) {
        Intent intent = new Intent(this, BraUserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", resultType);
        bundle.putInt("machineId", dataDevice.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A resultType other than 1 or 2 leaves the message empty. The dialog cannot be closed by back
     * or an outside touch, only by its button, which opens settings with the same type.
     */
    private void showAddBraInfoDialog(final int resultType) {
        String alertString = "";
        switch (resultType) {
            case 1:
                alertString = "检测到该设备暂无对应信息，请完善";
                break;
            case 2:
                alertString = "检测到您还未填写姓名，请完善";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(alertString);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goSettings(resultType);
                dialog.dismiss();
            }
        });
        AlertDialog create = builder.create();
        create.setCancelable(false);
        create.setCanceledOnTouchOutside(false);
        create.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
        Log.d(TAG, "onCharacteristicChanged  " + Arrays.toString(event.characteristic.getValue()));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStateChange(BleEvent.ConnectionStateEvent event) {
        switch (event.state) {
            case 1:
                Log.d(TAG, "连接中...");
                bra_view.showConnect("连接中...");
                break;
            case 4:
                Log.d(TAG, "连接成功，正在发现服务...");
                break;
            // State 5 is the first point where the connection is fetched. The settings button
            // (tv_right) is visible only between this state and state 0.
            case 5:
                Log.d(TAG, "连接成功，并成功发现服务");
                bra_view.showConnect("已连接");
                connection = BleManager.getInstance().getConnection(mDevice);
                // Runs on the main thread, because the event is delivered in MAIN mode. After 100
                // ms it sends command 1000 with flag true and then 1005, in that order, over the
                // connection stored just above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleCommandSender.sendCommand1000Flag(connection, true);
                        BleCommandSender.sendCommand1005(connection);
                    }
                }, 100);
                bra_view.setConnectState(true);
                tv_right.setVisibility(View.VISIBLE);
                break;
            case 0:
                Log.e(TAG, "连接断开");
                bra_view.showConnect("连接断开");
                bra_view.setConnectState(false);
                tv_right.setVisibility(View.GONE);
                break;
            case 6:
                Log.d(TAG, "连接已释放");
                break;
            case 3:
                Log.d(TAG, "连接成功，等待发现服务");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFialed(BleEvent.RequestFailedEvent event) {
        BleRequest.BleRequestType requestType = event.requestType;
        byte[] requestData = event.requestData;
        int failType = event.failType;
        String requestId = event.requestId;
        Log.d(TAG, "onRequestFialed: "
                + "\nrequestType = " + requestType
                + "\nfailType = " + failType
                + "\nrequestId = " + requestId
                + "\nrequestData = " + Arrays.toString(requestData));
    }

    @Override
    public void onModeChange(int mode, boolean isTimer) {
        if (mode == 0) {
            BleCommands.setSettingsFlag(false);
        } else {
            BleCommands.setSettingsByte5((byte) mode);
            BleCommands.setSettingsFlag(true);
        }
        BleCommandSender.sendSettingsCommand(connection);
        if (isTimer) {
            // Timer mode sends time level 3 and caches an end time of getMillisAfterMinutes(15), which is 3 × 5
            // minutes, matching the minute × 5 rule in onTimeChange.
            BleCommands.setFrame13Value((byte) 3);
            BleCommandSender.sendCommand1013(connection);
            DeviceCacheUtil.saveTimeLevel(dataDevice.getMacAddress(), 3);
            DeviceCacheUtil.saveTimeMillis(dataDevice.getMacAddress(), DateUtils.getMillisAfterMinutes(15));
        }
    }

    @Override
    public void onStrengthChange(int strength) {
        BleCommands.setSettingsByte7((byte) strength);
        BleCommandSender.sendSettingsCommand(connection);
    }

    @Override
    public void onTimeChange(int minute) {
        BleCommands.setFrame13Value((byte) 0);
        BleCommandSender.sendCommand1013(connection);
        BleCommands.setFrame13Value((byte) minute);
        BleCommandSender.sendCommand1013(connection);
        DeviceCacheUtil.saveTimeLevel(dataDevice.getMacAddress(), minute);
        // A level counts as 5 minutes, so level 4 caches getMillisAfterMinutes(20).
        DeviceCacheUtil.saveTimeMillis(dataDevice.getMacAddress(), DateUtils.getMillisAfterMinutes(minute * 5));
    }

    /**
     * Nothing in this class assigns it, so the dismiss in onDestroy runs only if it is set
     * elsewhere.
     */
    private BraReportDialog braReportDialog;
    private BraUserInfoPresenter braUserInfoPresenter;
    private String userName;
    /**
     * Set by every setInfo call. It ends the 50 ms retry loop in the upload message.
     */
    private boolean haveGetBraUserInfo = false;
    /**
     * True only when setInfo received a non-empty user name. Uploads wait for this flag.
     */
    private boolean haveSubmitBraUserInfo = false;

    /**
     * Requires braUseRecordList to be non-null and non-empty, because the popup takes its last
     * record.
     */
    private void showReportDialog(String bodyData){
        BraReportPopWindow reportPopWindow = new BraReportPopWindow(this,userName,
                braUseRecordList.get(braUseRecordList.size()-1),bodyData);
        reportPopWindow.showPopWin(this);
    }

    @Override
    public void onError(String message, int code) {
        showToast(message);
    }

    @Override
    public void setBraReport(String bodyData) {
        // A null or empty report is ignored. Otherwise the popup is shown and the tracker's
        // pending records are uploaded.
        if(!TextUtils.isEmpty(bodyData)){
            showReportDialog(bodyData);
            BraUsageTracker.uploadPending();
        }
    }

    @Override
    public void setInfo(BraUserInfoBean bean) {
        // A null bean asks for type 1, and a bean without a name asks for type 2. Each answer,
        // even a missing one, marks the info as fetched.
        if(bean == null){
            showAddBraInfoDialog(1);
        }else{
            if(TextUtils.isEmpty(bean.getUserName())){
                showAddBraInfoDialog(2);
            }else{
                userName = bean.getUserName();
                haveSubmitBraUserInfo = true;
            }
        }
        haveGetBraUserInfo = true;
    }
}
