/*
 * Sends the phone's current Wi-Fi name and a typed password to a purifier with the multicast
 * SmartLink library, then reacts to its callbacks. On Android P and later the SSID is read only
 * after location permission is granted and a location provider is on; otherwise the user is sent
 * to settings or the screen closes. Pressing the config button starts the linker and shows a
 * blocking progress dialog, and dismissing that dialog is what stops the linker. Library callbacks
 * become messages for mViewHandler, which updates the UI and, when the linked module's MAC matches
 * the one from the intent, posts CONFIG_WIFI_SUCCESS and opens AirPurifierActivity.
 */
package com.hj.app.combest.ui.device.purifier;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.WifiUtil;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

public class AirPurifierSmartLinkActivity extends BaseActivity implements OnSmartLinkListener {
    private TextView tv_ssid;
    private EditText edt_password;
    private ImageView iv_show_hide_pwd;
    private Button btn_config;
    private boolean hidePwd = true;
    private ISmartLinker smartLinker;
    protected ProgressDialog mWaitingDialog;
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * True from a successful start until the dialog is dismissed or a FAIL or COMPLETE message
     * arrives; it blocks a second start while one run is active.
     */
    private boolean mIsConncting = false;
    /**
     * Set only by a SUCCESS message with the matching MAC, so the COMPLETE message that may follow
     * does not show a failure toast.
     */
    private boolean configSuccess = false;
    /**
     * Set once the user denies location permission, so onResume stops asking again behind the
     * denial dialog.
     */
    private boolean permissionDenied;
    /**
     * MAC of the expected purifier, from the "mac" intent extra; SmartLink results for other MACs
     * are ignored.
     */
    private String mac;
    /**
     * Message codes posted from the SmartLink callbacks to mViewHandler.
     */
    private static final int FAIL = 2;
    private static final int SUCCESS = 1;
    private static final int COMPLETE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_config_network);
        super.onCreate(savedInstanceState);
        // One shared linker instance; this activity attaches itself as its listener only when a
        // run starts.
        smartLinker = MulticastSmartLinker.getInstance();
        initProgressDialog();
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        registerWifiReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the permission prompt or from location settings
        // re-checks and refreshes the SSID; checkPermission itself starts the permission request
        // when it returns false.
        if (!permissionDenied && checkPermission(this)) {
            beforeGetSSID();
        }
    }

    private void beforeGetSSID() {
        // From Android P the SSID also needs location services on, so without them the user is
        // asked to enable them instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isLocServiceEnable()) {
                updateSSIDView();
            } else {
                showLocServiceConfirmDlg();
            }
        } else {
            updateSSIDView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode);
        // 100 is the request code used by showLocServiceConfirmDlg; the check is repeated whatever
        // the settings screen returned, so the prompt reappears if location is still off.
        if (requestCode == 100) {
            //打开定位服务
            beforeGetSSID();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps late linker callbacks away from this activity;
        // unregistering is wrapped because it throws if the receiver is not registered.
        smartLinker.setOnSmartLinkListener(null);
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgressDialog() {
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMessage("正在配网中，请稍候...");
        mWaitingDialog.setCancelable(false);
        // Every dismissal, whether after success, failure, completion or losing Wi-Fi, stops the
        // linker and clears the busy flag, so the dialog's lifetime is the run's lifetime.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                smartLinker.setOnSmartLinkListener(null);
                smartLinker.stop();
                mIsConncting = false;
            }
        });
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd.setOnClickListener(this);
        btn_config.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tv_ssid = findViewById(R.id.tv_ssid);
        edt_password = findViewById(R.id.edt_password);
        iv_show_hide_pwd = findViewById(R.id.iv_show_hide_pwd);
        btn_config = findViewById(R.id.btn_config);
    }

    @Override
    public void initData() {
        // May be null, in which case no SUCCESS message can match and only COMPLETE or FAIL end a
        // run.
        mac = getIntent().getStringExtra("mac");
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int reason) {

    }

    @SuppressLint("HandlerLeak")
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    String mac = (String) msg.obj;
                    // Only the expected device counts: a module with another MAC leaves the dialog
                    // up and the run going.
                    if (mac.equals(AirPurifierSmartLinkActivity.this.mac)) {
                        showToast("配网成功，空气净化器正在连网中，请稍后");
                        EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);
                        // The dialog is dismissed after the next screen is started; its dismiss
                        // listener then stops the linker.
                        startActivity(AirPurifierActivity.class, null);
                        mWaitingDialog.dismiss();
                        mIsConncting = false;
                        configSuccess = true;
                    }
                    break;
                case FAIL:
                    mWaitingDialog.dismiss();
                    mIsConncting = false;
                    showToast("配网失败");
                    break;
                case COMPLETE:
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    mIsConncting = false;
                    // COMPLETE can also arrive after a successful run, so the failure toast is
                    // shown only when no matching SUCCESS was seen.
                    if (!configSuccess) {
                        showToast("配网失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
                String ssid = tv_ssid.getText().toString().trim();
                String password = edt_password.getText().toString().trim();
                // Both the SSID text and the password must be non-empty after trimming; when Wi-Fi
                // is down the SSID view holds a placeholder, but the receiver has then disabled
                // the button.
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                    showToast(R.string.password_not_null_toast);
                    return;
                }
                // Ignored while a run is active. The busy flag and dialog are set only after start
                // returns, so an exception from start leaves the screen idle.
                if (!mIsConncting) {
                    try {
                        smartLinker.setOnSmartLinkListener(this);
                        smartLinker.start(this, password, ssid);
                        mIsConncting = true;
                        mWaitingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onLinked(SmartLinkedModule module) {
        Log.w(TAG, "配网成功");
        Log.w(TAG, "mac :" + module.getMac());
        // The MAC travels as the message object so the handler can compare it on the main thread.
        Message message = new Message();
        message.what = SUCCESS;
        message.obj = module.getMac();
        mViewHandler.sendMessage(message);
    }

    @Override
    public void onTimeOut() {
        Log.w(TAG, "配网超时");
        mViewHandler.sendEmptyMessage(FAIL);
    }

    @Override
    public void onCompleted() {
        Log.w(TAG, "配网完成");
        mViewHandler.sendEmptyMessage(COMPLETE);
    }

    private boolean isLocServiceEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled counts as location services on.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "Gps is Open = " + gps);
        Log.d(TAG, "Network is Open = " + network);
        return (gps || network);
    }

    private void updateSSIDView() {
        // Reads the name through WifiUtil; the connectivity receiver uses getSSid instead.
        tv_ssid.setText(WifiUtil.getSsid(this));
    }

    private void registerWifiReceiver() {
        IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                //判断是否连接上了WIFI网络
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    tv_ssid.setText(getSSid());
                    edt_password.requestFocus();
                    btn_config.setEnabled(true);
                } else { //WIFI未连接,断开路由器界面，并阻止配置操作界面
                    tv_ssid.setText("请先连接WIFI");
                    edt_password.requestFocus();
                    btn_config.setEnabled(false);
                    if (mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
            }
        };
        registerReceiver(mWifiChangedReceiver, wifiFilter);
    }

    private void showLocServiceConfirmDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("打开定位服务");
        builder.setMessage("使用该功能需要打开定位服务，是否前往？");
        builder.setCancelable(false);
        // Cancelling closes the screen, since the SSID cannot be read without location services.
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // The result comes back to onActivityResult under code 100.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100);
        });
        builder.show();
    }

    private String getSSid() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        if (mWifiManager != null) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
                // getSSID usually wraps a UTF-8 name in double quotes, which are stripped, e.g.
                // "\"Home\"" becomes Home; a name without surrounding quotes, or of two characters
                // or fewer, is returned as is.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }

    private static final int REQUEST_CODE = 1001;

    public boolean checkPermission(Activity activity) {
        // Below Android P no runtime location check is made. Otherwise a missing permission starts
        // the request and returns false; the outcome arrives in onRequestPermissionsResult with
        // REQUEST_CODE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        } else if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty result array, as from an interrupted request, takes the denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, the SSID is refreshed here only if Wi-Fi is already connected;
                    // otherwise the connectivity receiver fills it in.
                    if (WifiUtil.isWifiConnected(this)) {
                        beforeGetSSID();
                    }
                } else {
                    // Recorded before the dialog so the next onResume does not prompt again;
                    // confirming the dialog closes the screen.
                    permissionDenied = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("权限拒绝");
                    builder.setMessage("请在设置中打开此应用的位置权限后重试");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", (dialogInterface, i) -> {
                        finish();
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }
}
