/*
 * Sends the phone's current Wi-Fi credentials to one or more devices over Espressif's EsptouchTask
 * and waits until each expected device reports back. onCreate splits the semicolon-separated
 * address extra into the static lowercase macAddressList, gets location permission, and reads the
 * current network through onWifiChanged, which check() feeds. The config button goes through
 * onClick, submit and executeEvvidex, which starts EvvidexAsyncTask4. That task removes each
 * reported BSSID from macAddressList, and when it ends it reports success only if the list is
 * empty. macAddressList, audioMacAddress and mProgressDialog are static so the nested static task
 * can reach them, and onDestroy resets all three.
 */
package com.hj.app.combest.ui.device.evvidex;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.location.LocationManagerCompat;

import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.espressif.iot.esptouch2.provision.TouchNetUtil;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.chat.utils.photovideo.takevideo.utils.LogUtils;
import com.hj.app.combest.ui.base.BaseAppCompatActivity;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.util.WifiUtil;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;

public class EvviDexNetConfigActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys. They are read here and forwarded unchanged when the user switches to
     * EvviDexNetConfig2Activity.
     */
    public static final String AudioMacAddress = "audioMacAddress";
    public static final String DeviceTypeName = "deviceTypeName";
    private static final int REQUEST_PERMISSION = 0x01;
    /**
     * Lowercase addresses of devices still waiting to be configured. onPostExecute refills it
     * after a failed run, onProgressUpdate shrinks it, and its size becomes the device count sent
     * to the task.
     */
    private static List<String> macAddressList = new ArrayList<>();
    private static String audioMacAddress;
    /**
     * Created lazily in onPreExecute and reused by later runs in the same screen. onDestroy nulls
     * it so the next activity instance builds a dialog bound to itself.
     */
    private static ProgressDialog mProgressDialog;
    private WifiManager mWifiManager;
    /**
     * The only running task. executeEvvidex cancels any earlier one before replacing it, and
     * onPostExecute clears it when a run completes.
     */
    private EvvidexAsyncTask4 mTask;
    private TextView tip_tv;
    private TextView tv_ssid;
    private Button btn_config;
    private EditText edt_password;
    private ImageView iv_show_hide_pwd;
    private String deviceTypeName = "";
    private boolean hidePwd = true;

    private String mSsid;
    /**
     * Raw SSID bytes from WifiInfo. executeEvvidex prefers them over re-encoding mSsid.
     */
    private byte[] mSsidBytes;
    private String mBssid;

    /**
     * Becomes 2 in onCreate when exactly three addresses are supplied.
     */
    private int sleepMonitorCount = 1; //设置监控器的数量

    /**
     * Runs the permission, location and Wi-Fi checks in that order and returns the first failing
     * result. Flags for checks already passed are forced true on later results. Example:
     * permission granted but location services off on Android P+ gives the checkLocation result
     * with permissionGranted true, locationRequirement true, and ssid and bssid still null.
     */
    private StateResult check() {
        StateResult result = checkPermission();
        if (!result.permissionGranted) return result;

        result = checkLocation();
        result.permissionGranted = true;
        if (result.locationRequirement) return result;

        result = checkWifi();
        result.permissionGranted = true;
        result.locationRequirement = false;
        return result;
    }

    /**
     * Packs five byte arrays in the fixed order doInBackground reads by index: ssid, bssid,
     * password, device count as decimal text, and the broadcast flag.
     */
    private void executeEvvidex() {

        LogUtils.d(TAG, "executeEvvidex(): 语音板开始配网");

        // Falls back to encoding mSsid only when no raw SSID bytes were captured.
        byte[] ssid = mSsidBytes == null ? ByteUtil.getBytesByString(mSsid) : mSsidBytes;
        CharSequence pwdStr = edt_password.getText();
        byte[] password = pwdStr == null ? null : ByteUtil.getBytesByString(pwdStr.toString());
        byte[] bssid = EspNetUtil.parseBssid2bytes(mBssid);
        // With no parsed addresses the device count stays the text "1".
        byte[] deviceCountData = "1".getBytes();

//        macAddressList 非空时，按其长度设置设备数量
        if (macAddressList.size() > 0) {
            // The count is the number of pending addresses as text, with "1" passed as the
            // fallback. Three addresses give the bytes of "3", which doInBackground parses back to
            // 3.
            deviceCountData = StringUtil2.toStringValue(macAddressList.size(), "1").getBytes();
        }
        // doInBackground enables package broadcast only when this byte equals 1.
        int broadcastValue = 1;
        byte[] broadcast = {(byte) broadcastValue};

        // Cancelling first dismisses the old dialogs and interrupts the old EsptouchTask, so two
        // runs never overlap.
        if (mTask != null) {
            mTask.cancelEvvidex();
        }

        mTask = new EvvidexAsyncTask4(this);
        mTask.execute(ssid, bssid, password, deviceCountData, broadcast);
    }

    /**
     * Runs after permission is available and on every lifecycle broadcast. It copies SSID and
     * BSSID into the fields executeEvvidex uses. When a check fails, result.ssid is null, so
     * tv_ssid is cleared and the button's empty-SSID check then blocks a run.
     */
    private void onWifiChanged() {
        LogUtils.d(TAG, "onWifiChanged()");

        StateResult result = check();
        mSsid = result.ssid;
        mSsidBytes = result.ssidBytes;
        mBssid = result.bssid;
        if (result.wifiConnected) {
            // A 5 GHz network only triggers a warning dialog. The SSID is still stored and
            // configuration can still start.
            if (result.is5G) {
                getString(R.string.evvidex1_wifi_5g_message);
                show5GDialog();
            }
        } else {
            // Losing Wi-Fi during a run cancels it. The message is shown only if a task was
            // actually running.
            if (mTask != null) {
                mTask.cancelEvvidex();
                mTask = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.evvidex1_configure_wifi_change_message)
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        }
        tv_ssid.setText(mSsid);
    }

    /**
     * Only Android P and above require location services to be switched on. On older releases the
     * result always has locationRequirement false.
     */
    protected StateResult checkLocation() {
        StateResult result = new StateResult();
        result.locationRequirement = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager manager = getSystemService(LocationManager.class);
            boolean enable = manager != null && LocationManagerCompat.isLocationEnabled(manager);
            if (!enable) {
                result.message = getString(R.string.evvidex_message_location);
                return result;
            }
        }
        result.locationRequirement = false;
        return result;
    }

    /**
     * Below Android M the location permission is granted at install time, so the check passes. On
     * M+ without the permission, the message resource must hold exactly two lines split on a
     * newline, or this throws.
     */
    public StateResult checkPermission() {
        StateResult result = new StateResult();
        result.permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] splits = getString(R.string.evvidex_message_permission).split("\n");
            if (splits.length != 2) {
                throw new IllegalArgumentException("Invalid String @RES evvidex_message_permission");
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(splits[0]);
            ssb.append('\n');
            SpannableString clickMsg = new SpannableString(splits[1]);
            // The second line of the message gets a fixed opaque foreground color over its full
            // length.
            clickMsg.setSpan(new ForegroundColorSpan(0xFF0022FF), 0, clickMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(clickMsg);
            result.message = ssb;
            return result;
        }
        result.permissionGranted = true;
        return result;
    }

    /**
     * Needs mWifiManager, which onCreate sets before any check runs. Without a connection, only
     * wifiConnected false and a message are returned.
     */
    protected StateResult checkWifi() {
        StateResult result = new StateResult();
        result.wifiConnected = false;
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (!TouchNetUtil.isWifiConnected(mWifiManager)) {
            result.message = getString(R.string.evvidex_message_wifi_connection);
            return result;
        }
        String ssid = TouchNetUtil.getSsidString(wifiInfo);
        // An IP of 0 is treated as not reported. The address then comes from getIPv4Address(), and from
        // getIPv6Address() if that gives null.
        if (wifiInfo.getIpAddress() != 0) {
            // getIpAddress returns an IPv4 address packed into an int, which TouchNetUtil
            // converts.
            result.address = TouchNetUtil.getAddress(wifiInfo.getIpAddress());
        } else {
            result.address = TouchNetUtil.getIPv4Address();
            if (result.address == null) {
                result.address = TouchNetUtil.getIPv6Address();
            }
        }
        result.wifiConnected = true;
        result.message = "";
        // A 5 GHz network still counts as connected. Only the message and is5G record the
        // frequency.
        result.is5G = TouchNetUtil.is5G(wifiInfo.getFrequency());
        if (result.is5G) {
            result.message = getString(R.string.evvidex_message_wifi_frequency);
        }
        result.ssid = ssid;
        // Uses the raw SSID bytes from WifiInfo when they are available, otherwise the SSID string
        // encoded in the platform default charset.
        result.ssidBytes = TouchNetUtil.getRawSsidBytesOrElse(wifiInfo, ssid.getBytes());
        result.bssid = wifiInfo.getBSSID();
        return result;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Both views send clicks to onClick. tv_right gets its listener in setHeader.
        iv_show_hide_pwd.setOnClickListener(this);
        btn_config.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tip_tv = findViewById(R.id.tip_tv);
        // The device type name from the intent is inserted into the tip shown above the SSID.
        deviceTypeName = StringUtil2.toStringValue(getIntent().getStringExtra(DeviceTypeName));
        tip_tv.setText("配网成功后，" + deviceTypeName + "会默认连接至以下WIFI");
        tv_ssid = findViewById(R.id.tv_ssid);
        edt_password = findViewById(R.id.edt_password);
        iv_show_hide_pwd = findViewById(R.id.iv_show_hide_pwd);
        btn_config = findViewById(R.id.btn_config);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_config:
                KeyboardUtil.hideKeyboard(this);
                // The trimmed values are only used for this emptiness check. executeEvvidex reads
                // the password field again, untrimmed.
                String ssid = tv_ssid.getText().toString().trim();
                String password = edt_password.getText().toString().trim();
                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
                    submit(ssid, password);
                } else {
                    showToast(R.string.password_not_null_toast);
                }
                break;
            case R.id.iv_show_hide_pwd:
                // Flips the flag first, so the utility receives the new visibility state.
                hidePwd = !hidePwd;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd, edt_password, hidePwd);
                break;
            case R.id.tv_top_bar_right:
                // Switches to the other configuration screen, forwards both extras unchanged, and
                // finishes this one.
                Intent intent = new Intent(this, EvviDexNetConfig2Activity.class);
                intent.putExtra(AudioMacAddress, getIntent().getStringExtra(AudioMacAddress));
                intent.putExtra(DeviceTypeName, getIntent().getStringExtra(DeviceTypeName));
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int errorCode) {

    }

    /**
     * Checks the Wi-Fi connection once more through WifiUtil, because it may have dropped since
     * the SSID was displayed.
     */
    private void submit(String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, "WiFi名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!WifiUtil.isWifiConnected(this)) {
            Toast.makeText(this, "未连接WiFi网络", Toast.LENGTH_SHORT).show();
            return;
        }

        executeEvvidex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_controller_config_network);
        super.onCreate(savedInstanceState);

        String macAddrPar = getIntent().getStringExtra(AudioMacAddress);

        audioMacAddress = macAddrPar;

        // Each address is lowercased because onProgressUpdate compares against lowercased BSSIDs.
        // The extra "A;B;C" gives three entries, and the static list must start empty here, which
        // onDestroy ensures.
        String[] address = audioMacAddress.split(";");
        for (String value : address) {
            macAddressList.add(value.toLowerCase());
        }

        if (macAddressList.size() == 3) {
            sleepMonitorCount = 2;
        }
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // On M+ without the permission, onWifiChanged is deferred until onRequestPermissionsResult
        // reports a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION);
            } else {
                onWifiChanged();
            }
        } else {
            onWifiChanged();
        }

        // Every broadcast delivered through this observer re-reads the Wi-Fi state, which
        // refreshes the SSID or cancels a running task.
        MyApplication.getInstance().observeLifecycle(this, broadcast -> {
            LogUtils.d(TAG, "onCreate: Broadcast=" + broadcast);
            onWifiChanged();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running configuration and dismisses its dialogs before the static state is
        // reset.
        if (mTask != null) {
            mTask.cancelEvvidex();
            mTask = null;
        }
        // Clears the static fields so a later instance neither inherits addresses nor reuses a
        // dialog bound to this destroyed activity.
        macAddressList.clear();
        audioMacAddress = null;
        mProgressDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Handles only its own request code. Other codes go to the base class. A denial shows a
        // dialog that cannot be dismissed and whose OK button finishes the screen.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onWifiChanged();
            } else {

                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("如果您禁止授权位置权限，APP将无法获取 Wi-Fi 信息。")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> {
                                    finish();
                                }).show();

            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setHeader() {
        // tv_right is the switch-method button. Its clicks go to onClick, which opens
        // EvviDexNetConfig2Activity.
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("更换配网方式");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the platform AlertDialog, unlike the androidx dialogs elsewhere. OK only dismisses it.
     */
    public void show5GDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前连接的是 5G Wi-Fi, 设备仅支持 2.4G Wi-Fi");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Static nested task that holds the activity through a WeakReference. It receives the five
     * byte arrays from executeEvvidex, publishes each device result as progress, and returns the
     * full result list to onPostExecute on the main thread.
     */
    private static class EvvidexAsyncTask4 extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        private final WeakReference<EvviDexNetConfigActivity> mActivity;
        /**
         * Guards creation and configuration of mEvvidexTask against the progress dialog's cancel
         * listener.
         */
        private final Object mLock = new Object();
        /**
         * Kept so that cancelEvvidex can dismiss the result dialog of a finished run.
         */
        private AlertDialog mResultDialog;
        private IEsptouchTask mEvvidexTask;

        EvvidexAsyncTask4(EvviDexNetConfigActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        /**
         * Cancels the AsyncTask, closes both dialogs, and calls interrupt() on the task only if
         * doInBackground has already created it.
         */
        void cancelEvvidex() {
            // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute. mTask is
            // therefore not cleared by the task itself, and callers replace or null it.
            this.cancel(true);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (this.mResultDialog != null) {
                this.mResultDialog.dismiss();
            }
            if (this.mEvvidexTask != null) {
                this.mEvvidexTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
            Activity activity = this.mActivity.get();
            // The dialog is shared across runs, but the cancel listener is replaced on every run
            // so that it refers to this task's lock and fields.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage(activity.getString(R.string.evvidex1_configuring_message));
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Shares mLock with the setup block in doInBackground. A cancel therefore
                    // sees either no task or a fully configured one, and finishes the screen
                    // only in the second case.
                    synchronized (mLock) {
                        if (mEvvidexTask != null) {
                            mEvvidexTask.interrupt();
                            activity.finish();
                        }
                    }
                }
            });
            // Shows the dialog only if it is not already visible from an earlier run.
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            EvviDexNetConfigActivity activity = this.mActivity.get();
            int taskResultCount;
            synchronized (this.mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // An empty count array gives -1. Otherwise the decimal text is parsed, so "2"
                // becomes 2.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                this.mEvvidexTask = new com.espressif.iot.esptouch.EsptouchTask(apSsid, apBssid, apPassword, context);
                // Package broadcast is on exactly when the first broadcast byte is 1.
                this.mEvvidexTask.setPackageBroadcast(broadcastData[0] == 1);
                // 每个设备配网结果回传到 onProgressUpdate
                this.mEvvidexTask.setEsptouchListener(result -> publishProgress(result));
            }

            // Runs outside mLock so the cancel listener can take the lock and call interrupt() while this
            // call is still running.
            List<IEsptouchResult> resultList = this.mEvvidexTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onProgressUpdate(IEsptouchResult... values) {
            // Updates are skipped once the activity has been collected.
            Context context = mActivity.get();
            if (context != null) {
                String TAG = "EsptouchAsyncTask4";
                IEsptouchResult result = values[0];
                LogUtils.d(TAG, "onProgressUpdate(): " + result.getBssid() + " 已配网");
                // Removes each reported device from the pending list. BSSIDs not in the list are
                // ignored. Example: three pending addresses shrink 3 to 2 to 1 to 0 as the devices
                // report.
                if (macAddressList.contains(result.getBssid().toLowerCase())) {
                    macAddressList.remove(result.getBssid().toLowerCase());
                    LogUtils.d(TAG, "onProgressUpdate(): 待配网地址数:" + macAddressList.size());
                }
            }
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Has four outcomes. A null list shows the port failure message. A cancelled first
            // result only closes the progress dialog. An unsuccessful first result shows a failure
            // dialog and restores the list. Otherwise success depends on whether every expected
            // device reported.
            EvviDexNetConfigActivity activity = this.mActivity.get();
            activity.mTask = null;
            int index = 0;
            if (result == null) { // 配网失败
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                this.mResultDialog = new AlertDialog.Builder(activity).setMessage(R.string.evvidex1_configure_result_failed_port).setPositiveButton(android.R.string.ok, null).show();
                this.mResultDialog.setCanceledOnTouchOutside(false);
            } else {
                IEsptouchResult firstResult = result.get(0);
                if (firstResult.isCancelled()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } else if (!firstResult.isSuc()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    this.mResultDialog = (new AlertDialog.Builder(activity)).setMessage(R.string.evvidex1_configure_result_failed2).setPositiveButton(android.R.string.ok, null).show();
                    this.mResultDialog.setCanceledOnTouchOutside(false);
                    macAddressList.clear();
                    // Rebuilds the pending list from audioMacAddress, so a retry waits for every
                    // device again.
                    String[] arr$ = audioMacAddress.split(";");
                    int len$ = arr$.length;
                    for (index = 0; index < len$; ++index) {
                        String value = arr$[index];
                        macAddressList.add(value.toLowerCase());
                    }
                } else {
                    // Success needs either no expected addresses or an empty pending list.
                    // Example: two addresses with one reported leaves size 1, so the partial
                    // failure dialog is shown.
                    boolean succ = TextUtils.isEmpty(audioMacAddress) || macAddressList.size() == 0;
                    String TAG = "EvviDexNetConfig";
                    ArrayList<CharSequence> resultMsgList = new ArrayList<>(result.size());
                    for (IEsptouchResult resultInList : result) {
                        // Each line combines a device's BSSID and host address. The lines are only
                        // logged.
                        CharSequence message = activity.getString(R.string.evvidex1_configure_result_success_item, resultInList.getBssid(), resultInList.getInetAddress().getHostAddress());
                        resultMsgList.add(message);
                    }
                    LogUtils.d(TAG, "配网成功:" + resultMsgList);

                    if (succ) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        this.mResultDialog = (new AlertDialog.Builder(activity)).setMessage(R.string.evvidex1_configure_result_success).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping OK posts CONFIG_WIFI_SUCCESS to the default EventBus,
                                // then closes the screen.
                                EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);
                                activity.finish();
                            }
                        }).show();
                        this.mResultDialog.setCanceledOnTouchOutside(false);
                    } else {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        this.mResultDialog = (new AlertDialog.Builder(activity)).setMessage(R.string.evvidex1_configure_result_failed).setPositiveButton(android.R.string.ok, null).show();
                        this.mResultDialog.setCanceledOnTouchOutside(false);
                        macAddressList.clear();
                        // Refills the pending list after a partial success, so devices that did
                        // report are expected again on the next run.
                        String[] arr$ = audioMacAddress.split(";");
                        int len$ = arr$.length;
                        for (index = 0; index < len$; ++index) {
                            String value = arr$[index];
                            macAddressList.add(value.toLowerCase());
                        }
                    }
                }
            }
        }
    }

    /**
     * Mutable carrier for check results. Fields default to false or null, and the check methods
     * fill them in, with check() fixing up the flags of earlier stages.
     */
    protected static class StateResult {
        public CharSequence message = null;
        public boolean permissionGranted = false;
        public boolean locationRequirement = false;
        public boolean wifiConnected = false;
        public boolean is5G = false;
        public InetAddress address = null;
        public String ssid = null;
        public byte[] ssidBytes = null;
        public String bssid = null;
    }
}
