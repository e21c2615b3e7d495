/*
 * Configures a mattress controller's Wi-Fi over Bluetooth LE using the Espressif BluFi client.
 * Once location permission is held, the activity scans for four seconds and keeps devices whose
 * name starts with "SmartBed". It then connects, 500 ms later, to the one whose address matches
 * the Device passed in the intent. After GATT preparation a 512-byte MTU is requested, and its
 * outcome sets enableConfigWifi, which gates the config button. Pressing the button sends
 * station-mode SSID and password, shows progress and arms a 60-second timeout. Any of three
 * mattress data events on EventBus ends the attempt as success, the timeout as failure, and both
 * share one result dialog that finishes the activity.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import blufi.espressif.BlufiClient;
import blufi.espressif.BlufiCallback;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.matt2024.bean.BlueErrorEventBean;
import com.hj.app.combest.ui.device.matt2024.bean.BlufiMacEventBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.SleepMonitorDataBean;
import com.hj.app.combest.ui.device.matt2024.utils.BlueResolverUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ByteUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.view.WaitDialog;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

/**
 * 配置wifi
 */
public class BlufiConfigActivity extends BaseActivity {
    /**
     * Requested in onGattPrepared. If the link refuses it, onMtuChanged lowers the BluFi packet
     * limit to 20 bytes instead.
     */
    private static final int DEFAULT_MTU_LENGTH = 512;
    private Device mDevice;
    private Button btn_config;
    private TextView tv_ssid;

    /**
     * Scan hits keyed by device address, so a device reported several times keeps only its latest
     * ScanResult. It is cleared at the start of every scan and read by the executor task once the
     * scan window ends.
     */
    private Map<String, ScanResult> mDeviceMap = new HashMap<>();
    /**
     * The scanned device whose address matches mDevice; set by the scan task and used by connect.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * At most one client is held: connect closes the previous one before creating another, and
     * onDestroy closes it and sets it to null.
     */
    private BlufiClient mBlufiClient;

    private static final int REQUEST_PERMISSION = 1;
    // Scan timeout
    private static final long TIMEOUT_SCAN = 4000L;
    private ScanCallback mScanCallback;
    /**
     * Written on the main thread when a scan starts and polled from the executor thread, hence
     * volatile so the loop sees the new start time.
     */
    private volatile long mScanStartTime;
    /**
     * Handle to the scan-window task; stopScan cancels it with interruption.
     */
    private Future mUpdateFuture;
    /**
     * Single-thread executor created in onCreate that runs the scan-window task; shut down in
     * onDestroy.
     */
    private ExecutorService mThreadPool;
    private WaitDialog progressDialog;
    private EditText edt_password;
    private ImageView iv_show_hide_pwd;
    /**
     * True means the password is hidden. It is flipped on each tap of iv_show_hide_pwd before
     * being passed to PasswordVisibilityUtil.
     */
    private boolean hidePwd = true;
    /**
     * Written from GATT callbacks (onGattPrepared, onMtuChanged) and read by configWifi; nothing
     * sets it back to false.
     */
    private boolean enableConfigWifi = false;
    /**
     * One Timer thread for the activity's lifetime, used only for the configuration timeout. After
     * the cancel in onDestroy it can schedule nothing more.
     */
    private Timer timer = new Timer() ;
    /**
     * The pending timeout, if any; replaced by a fresh task on every configWifi call that gets
     * past its checks.
     */
    private OverTineTimerTask overTineTimerTask;

    /**
     * Sends the Wi-Fi credentials through the connected BluFi client. It returns early, with a
     * toast or a dialog, while the shown SSID is blank or the MTU step has not finished. Otherwise
     * it configures the client and posts CONFIG_WIFI_SUCCESS on EventBus right after the call,
     * before the device reports anything. It then waits up to 60 seconds.
     */
    private void configWifi() {
        String ssid = tv_ssid.getText().toString().trim();
        // Checks the trimmed text, so an SSID made only of spaces is refused.
        if (TextUtils.isEmpty(ssid)){
            Toast.makeText(this, "名称不能为空,请退出重新配网", Toast.LENGTH_SHORT).show();
            return;
        }
        // enableConfigWifi becomes true once the MTU request has completed, failed or could not be
        // issued. Until then, the button shows this dialog instead of sending anything.
        if (!enableConfigWifi){
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("配网初始化未完成,请稍等5秒后点击'开始配网'")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        BlufiConfigureParams params = new BlufiConfigureParams();

        // Station mode: the device joins the given access point.
        params.setOpMode(BlufiParameter.OP_MODE_STA);

        // SSID is necessary
        String sta_ssid = tv_ssid.getText().toString();
        // Raw SSID bytes from the phone's current Wi-Fi take priority. Only when NetworkUtil
        // returns null is the untrimmed label text encoded with the platform default charset.
        byte[] current_ssid = NetworkUtil.getWifiSsidBytes(this);
        byte[] staSSID = current_ssid == null ? sta_ssid.getBytes() : current_ssid;
        params.setStaSSIDBytes(staSSID);

        String sta_password = edt_password.getText().toString();
        params.setStaPassword(sta_password);
        Log.d(TAG, "configWifi():wifi.SSID= " + new String(params.getStaSSIDBytes()));
        Log.d(TAG, "configWifi():wifi.password= ******");

        mBlufiClient.configure(params);
        EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);


        showProgress(getString(R.string.evvidex1_configuring_message));
        // A TimerTask that was already scheduled or cancelled cannot be scheduled again. So each
        // attempt cancels the old task and creates a new one.
        if (overTineTimerTask != null){
            overTineTimerTask.cancel();
        }
        overTineTimerTask = new OverTineTimerTask();
        // 60 * 1000 = 60,000 ms; if no data event arrives first, OverTineTimerTask reports
        // failure.
        timer.schedule(overTineTimerTask , 60*1000);
    }

    /**
     * Ends a configuration attempt: hides progress, cancels the pending timeout and shows the
     * outcome. Each data-event subscriber calls it with true, and OverTineTimerTask calls it with
     * false.
     */
    private void configWifiResult(boolean result) {
        hideProgress();
        if (overTineTimerTask != null){
            overTineTimerTask.cancel();
        }
        String text = getString(R.string.evvidex1_configure_result_success);
        if (!result){
            text = getString(R.string.evvidex1_configure_result_failed);
        }
        // The dialog is built once and shown by the builder, so its message is fixed by the first
        // call. Later calls only re-show it if hidden, and its OK button finishes the activity.
        if (mResultDialog == null) {
            mResultDialog = new AlertDialog.Builder(BlufiConfigActivity.this)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BlufiConfigActivity.this.finish();
                        }
                    })
                    .show();
            mResultDialog.setCanceledOnTouchOutside(false);
        }
        // A second event while the dialog is up does nothing, and nothing is shown on a finishing
        // activity.
        if (!mResultDialog.isShowing() && !isFinishing()){
            mResultDialog.show();
        }
    }

    private AlertDialog mResultDialog;

    private CountDownTimer configureBlufiTimer;

    /**
     * Replaces any existing client with a new BluFi client bound to mBluetoothDevice. GattCallback
     * is wired for link events and BlufiCallbackMain for protocol events, both before connecting.
     * Called on the main looper 500 ms after the scan task finds the matching address.
     */
    private void connect() {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        mBlufiClient = new BlufiClient(getApplicationContext(), mBluetoothDevice);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.connect();
    }

    /**
     * Asks the device to close the BluFi connection; the client object itself is closed separately
     * in onDestroy.
     */
    private void disconnectGatt() {
        if (mBlufiClient != null) {
            mBlufiClient.requestCloseConnection();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes msg to the debug log under TAG; uniqueLine has no effect here.
     */
    private void logMsg(String msg, boolean uniqueLine) {
        Log.d(TAG, msg);
    }

    private void onGattConnected() {
        Log.d(TAG, "onGattConnected():蓝牙连接成功");
    }

    /**
     * Reached from GattCallback after gatt.close(). GATT callbacks may run off the main thread, so
     * the toast is posted to the main looper before the client is asked to close the connection.
     */
    private void onGattDisconnected() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //回到主线程更新UI
                ToastUtil2.showToast(BlufiConfigActivity.this, "床垫已断开连接,请重新进行配网");
            }
        });

        Log.d(TAG, "onGattDisconnected()");
        if (mBlufiClient != null) {
            mBlufiClient.requestCloseConnection();
        }
    }

    private void onGattServiceCharacteristicDiscovered() {
        Log.d(TAG, "onGattServiceCharacteristicDiscovered()");
    }

    /**
     * Starts a four-second low-latency LE scan and hands the match check to the executor. If
     * Bluetooth is off or no scanner exists, a non-cancelable dialog calls this method again when
     * confirmed. That lets the user switch Bluetooth on and continue.
     */
    private void scanBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // 需要判断蓝牙是否开启
        if (!adapter.isEnabled() || scanner == null) {
            new AlertDialog.Builder(BlufiConfigActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("请先打开蓝牙,否则无法为智能床垫进行配网.\n打开后请点击'确定'")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            scanBluetooth();
                        }
                    }).show();
            return;
        }
        // On API 23 and later, the scan is abandoned with a toast when no LocationManager service
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                ToastUtil2.showToast(this, "位置信息(GPS)不可用");
                return;
            }
        }
        Log.d(TAG, "scanBluetooth():开始扫描蓝牙");
        showProgress("正在连接床垫,请稍等");

        // Hits from an earlier scan are dropped, so only this window's devices are matched.
        mDeviceMap.clear();
        mScanStartTime = SystemClock.elapsedRealtime();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // Null filters: every advertiser reaches ScanCallback, which filters by name itself.
        scanner.startScan(null, settings, mScanCallback);

        // Polls elapsed time until TIMEOUT_SCAN passes or the thread is interrupted, for example
        // by shutdownNow in onDestroy, then stops the scan and checks the collected devices. With
        // a start at 10,000 ms, the loop exits at the first reading above 14,000 ms.
        mUpdateFuture = mThreadPool.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                if (SystemClock.elapsedRealtime() - mScanStartTime > TIMEOUT_SCAN) {
                    break;
                }
            }
            BluetoothLeScanner scanner1 = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner1 != null) {
                scanner1.stopScan(mScanCallback);
            }
            stopScan();
            hideProgress();

            // Matching uses exact, case-sensitive String.equals between the scanned address and
            // mDevice.getBluAddress().
            for (Map.Entry<String, ScanResult> deviceEntry : mDeviceMap.entrySet()) {
                if (deviceEntry.getKey().equals(mDevice.getBluAddress())) {
                    mBluetoothDevice = deviceEntry.getValue().getDevice();
                    // connect is posted to the main looper with a 500 ms delay rather than run on
                    // this executor thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 500);

                }
            }
        });
    }

    /**
     * Creates the WaitDialog on first use with the given message. Later calls reuse it without
     * applying the new message and show it only if hidden and the activity is not finishing.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(BlufiConfigActivity.this, message);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Stops the LE scan and cancels the scan-window task with interruption. Called from that task
     * itself and from onDestroy.
     */
    private void stopScan() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
        }
        Log.d(TAG, "stopScan():扫描蓝牙结束");
    }

    @Override
    public void initData() {
        // The target Device arrives as a Serializable extra named "device"; its BluAddress decides
        // which scanned device gets connected.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        // Only warns: the flow continues whatever getNetworkType returns.
        int type = NetworkUtil.getNetworkType(this);
        if (type != 1) {
            ToastUtil2.showLongToast(this, "请将手机连接WIFI");
        }
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd.setOnClickListener(this);
        btn_config.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tv_ssid = findViewById(R.id.tv_ssid);
        // The label shows the phone's current Wi-Fi name; configWifi reads it back for the blank
        // check and as the SSID fallback.
        String ssid = NetworkUtil.getWifiSsid(this);
        tv_ssid.setText(ssid);
        edt_password = findViewById(R.id.edt_password);
        iv_show_hide_pwd = findViewById(R.id.iv_show_hide_pwd);
        btn_config = findViewById(R.id.btn_config);
        NetworkUtil.getWifiPassword(this);

    }

    /**
     * Receiving this event is treated as a successful configuration: progress is hidden, the
     * timeout cancelled and the success dialog shown.
     */
    @Subscribe
    public void onAllDataBeanEvent(MattressBluFiDataBean mattressBluFiDataBean) {
        Log.d(TAG, "onAllDataBeanEvent():" + mattressBluFiDataBean.toString());
        configWifiResult(true);
    }

    /**
     * A sleep-monitor event likewise ends the attempt as a success.
     */
    @Subscribe
    public void onBeatDataEvent(SleepMonitorDataBean sleepMonitorDataBean) {
        Log.d(TAG, "onBeatDataEvent():" + sleepMonitorDataBean.toString());
        configWifiResult(true);
    }

    private AlertDialog mBlueErrorDialog;

    /**
     * Code 1 shows a non-cancelable dialog, built once and re-shown when hidden, whose OK button
     * finishes the activity. Code 2 shows a toast, and other codes are only logged.
     */
    @Subscribe
    public void onBlueErrorEvent(BlueErrorEventBean blueErrorEventBean) {
        Log.d(TAG, "onBlueErrorEvent():" + blueErrorEventBean.toString());
        switch (blueErrorEventBean.getErrorCode()) {
            case 1:
                if (mBlueErrorDialog == null) {
                    mBlueErrorDialog = new AlertDialog.Builder(BlufiConfigActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("硬件设备端未进入配网模式.\n请按照操作说明进入配网模式")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BlufiConfigActivity.this.finish();
                                }
                            }).show();
                }
                if (!mBlueErrorDialog.isShowing() && !BlufiConfigActivity.this.isFinishing()) {
                    mBlueErrorDialog.show();
                }

                break;
            case 2:
                ToastUtil2.showToast(this, "指令格式错误");
                break;
        }
    }

    /**
     * Only logged; the MAC event does not change the flow.
     */
    @Subscribe
    public void onBlufiMacEvent(BlufiMacEventBean blufiMacEventBean) {
        Log.d(TAG, "onBlufiMacEvent():" + blufiMacEventBean.toString());
    }

    /**
     * A single-value data event is the third event that ends the attempt as a success.
     */
    @Subscribe
    public void onSingleDataEvent(MattressBluFiSingleDataBean mattressBluFiSingleDataBean) {
        Log.d(TAG, "onSingleDataEvent():" + mattressBluFiSingleDataBean.toString());
        configWifiResult(true);
    }

    /**
     * super.onClick runs first. Then the eye icon toggles password visibility, and the config
     * button hides the keyboard before sending.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_show_hide_pwd:
                hidePwd = !hidePwd;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd, edt_password, hidePwd);
                break;
            case R.id.btn_config:
                KeyboardUtil.hideKeyboard(this);
                configWifi();
                break;
        }
    }

    /**
     * The scan callback and executor must exist before scanBluetooth, which uses both. Without
     * location permission, the scan waits for onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.blufi_config_activity);
        super.onCreate(savedInstanceState);
        mScanCallback = new ScanCallback();
        mThreadPool = Executors.newSingleThreadExecutor();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
        } else {
            scanBluetooth();
        }
    }

    /**
     * Teardown runs in order: stop the scan and its task, shut down the executor and ask the
     * device to close the connection. Then close the client, dismiss dialogs and cancel the
     * timeout Timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopScan();
        hideProgress();
        // shutdownNow interrupts a scan-window task that is still polling.
        mThreadPool.shutdownNow();

        disconnectGatt();

        if (configureBlufiTimer != null) {
            configureBlufiTimer.cancel();
            configureBlufiTimer = null;
        }

        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (mBlueErrorDialog != null && mBlueErrorDialog.isShowing()) {
            mBlueErrorDialog.dismiss();
        }
        // Cancelling the Timer discards a still-scheduled timeout task.
        timer.cancel();
    }


    /**
     * With location granted the scan starts. If refused, a dialog explains that Wi-Fi information
     * needs it, and its OK button finishes the activity. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanBluetooth();
                } else {
                    new AlertDialog.Builder(BlufiConfigActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("如果您禁止授权位置权限，APP将无法获取 Wi-Fi 信息。")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> BlufiConfigActivity.this.finish()).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {
    }

    /**
     * Receives BluFi protocol events from mBlufiClient, where a status of 0 is treated as success.
     * onGattPrepared checks the GATT setup and requests the MTU, and onReceiveCustomData hands
     * payloads to BlueResolverUtils. The remaining methods only log.
     */
    class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // Each missing piece (service, write or notify characteristic) disconnects the GATT
            // and stops here. No MTU request is made, so enableConfigWifi stays false for this
            // connection.
            if (service == null) {
                Log.w(TAG, "Discover service failed");
                gatt.disconnect();
                logMsg("Discover service failed", false);
                return;
            }
            if (writeChar == null) {
                Log.w(TAG, "Get write characteristic failed");
                gatt.disconnect();
                logMsg("Get write characteristic failed", false);
                return;
            }
            if (notifyChar == null) {
                Log.w(TAG, "Get notification characteristic failed");
                gatt.disconnect();
                logMsg("Get notification characteristic failed", false);
                return;
            }

            logMsg("Discover service and characteristics success", false);

            int mtu = DEFAULT_MTU_LENGTH;
            Log.d(TAG, "Request MTU " + mtu);
            // The result of the 512-byte request arrives in onMtuChanged. If the request cannot be
            // issued, onMtuChanged is not called for it, so enableConfigWifi is set here.
            boolean requestMtu = gatt.requestMtu(mtu);
            if (!requestMtu) {
                Log.w(TAG, "Request mtu failed");
                logMsg(String.format(Locale.ENGLISH, "Request mtu %d failed", mtu), false);
                enableConfigWifi = true;
                onGattServiceCharacteristicDiscovered();
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
            if (status == 0) {
                logMsg( "Negotiate security complete", false);
            } else {
                logMsg( "Negotiate security failed，" + " code=" + status, false);
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            if (status == 0) {
                String msg = String.format("Receive device status response:\n%s", response.generateValidInfo());
                logMsg(msg, true);
            } else {
                logMsg("Device status response error, code=" + status, false);
            }
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == 0) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
                logMsg(msg.toString(), true);
            } else {
                logMsg("Device scan result error, code=" + status, false);
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
            if (status == 0) {
                logMsg(String.format("Receive device version: %s", response.getVersionString()), true);
            } else {
                logMsg("Device version error, code=" + status, false);
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            if (status == 0) {
                logMsg("Post configure params complete", false);
            } else {
                logMsg("Post configure params failed, code=" + status, false);
            }
        }

        /**
         * Payloads are logged as text and then passed as raw bytes to
         * BlueResolverUtils.parseDataFromDevice.
         */
        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == 0) {
                String customStr = ByteUtil.bytesToString(data);
                String msg = String.format("收到自定义消息:\n%s", customStr);
                logMsg(msg, true);
                BlueResolverUtils.parseDataFromDevice(data);
            } else {
                logMsg("Receive custom data error, code=" + status, false);
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            logMsg(String.format(Locale.ENGLISH, "Receive error code %d", errCode), false);
        }

        /**
         * Logs the sent bytes as text together with whether the post completed.
         */
        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            String dataStr = ByteUtil.bytesToString(data);
            String format = "App发动自定义消息 %s %s";
            if (status == 0) {
                logMsg(String.format(format, dataStr, "complete"), false);
            } else {
                logMsg(String.format(format, dataStr, "failed"), false);
            }
        }
    };

    /**
     * Reacts to link-level events on the BluFi client's GATT connection. A disconnect, or any
     * non-success connection status, closes the gatt and runs onGattDisconnected. Failed writes or
     * service discovery disconnect, and the MTU result unlocks configuration.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            Log.d(TAG, String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d",
                    devAddr, status, newState));
            // A non-success status is handled as a disconnect whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        onGattConnected();
                        logMsg(String.format("Connected %s", devAddr), false);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        onGattDisconnected();
                        logMsg(String.format("Disconnected %s", devAddr), false);
                        break;
                    default:
                        break;
                }
            } else {
                gatt.close();
                onGattDisconnected();
                logMsg(String.format(Locale.ENGLISH, "Disconnect %s, status=%d", devAddr, status), false);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, String.format(Locale.ENGLISH, "onDescriptorWrite status=%d", status));
            // Only the BluFi notification descriptor on its notify characteristic gets a
            // completion message; other descriptor writes are logged with their status alone.
            if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String msg = String.format(Locale.ENGLISH, "Set notification enable %s",
                        status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed");
                logMsg(msg, false);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logMsg(String.format(Locale.ENGLISH, "Set mtu complete, mtu=%d ", mtu), false);
                // This unlocks configWifi.
                enableConfigWifi = true;
            } else {
                // 20 bytes is the payload of the default 23-byte ATT MTU less its 3-byte header,
                // so packets fit an un-negotiated link; configuration is still allowed.
                mBlufiClient.setPostPackageLengthLimit(20);
                enableConfigWifi = true;
                logMsg(String.format(Locale.ENGLISH, "Set mtu failed, mtu=%d, status=%d", mtu, status), false);
            }

            // Reached on success and failure alike; that method only logs.
            onGattServiceCharacteristicDiscovered();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                logMsg(String.format(Locale.ENGLISH, "WriteChar error status %d", status), false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                logMsg(String.format(Locale.ENGLISH, "Discover services error status %d", status), false);
            }
        }
    }

    /**
     * Collects LE advertisements into mDeviceMap during the scan window; single results and
     * batches pass through the same onLeScan filter.
     */
    private class ScanCallback extends android.bluetooth.le.ScanCallback {
        private void onLeScan(ScanResult result) {
            String devName = result.getDevice().getName();
            String blufiFilter = "SmartBed";
            // Keeps only devices with a non-null name starting with "SmartBed"; an address seen
            // again overwrites its earlier entry.
            if (TextUtils.isEmpty(blufiFilter) || ((devName != null) && devName.startsWith(blufiFilter))) {
                mDeviceMap.put(result.getDevice().getAddress(), result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        /**
         * A scan failure is not reported here. The scan task still ends after TIMEOUT_SCAN, finds
         * no match and does not connect.
         */
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /**
     * Timeout for one configuration attempt, run by timer 60 seconds after configWifi schedules it
     * unless configWifiResult cancels it first; it reports failure.
     */
    class OverTineTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // TimerTask runs on the Timer's own thread, which has no Looper, so the result is
                // posted to the main looper, where configWifiResult can build and show dialogs.
                new Handler(Looper.getMainLooper()).post(() -> configWifiResult(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
