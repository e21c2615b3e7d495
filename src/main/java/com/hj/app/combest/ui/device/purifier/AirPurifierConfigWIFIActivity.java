/*
 * Takes the current Wi-Fi name and a typed password and hands them to an air purifier over UDP
 * broadcast, then waits for the device to confirm. On Android 9 and later, each resume first
 * checks fine location permission and then location services before the SSID is read. If either is
 * refused, the user is sent to system settings (request 100) or the activity finishes. Pressing
 * the config button builds one PacketEncoder that two concurrent streams share: one broadcasts the
 * encoder's codes as packet lengths on an IO thread, and the other listens on port 10000 for salt
 * bytes on a new thread. Both deliver to the main thread, where a progress dialog follows the
 * listener and, on success, the purifier screen opens after five seconds.
 */
package com.hj.app.combest.ui.device.purifier;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hj.app.combest.R;
import com.hj.app.combest.device.PacketEncoder;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.hj.app.combest.util.WifiUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AirPurifierConfigWIFIActivity extends BaseActivity {

    /**
     * The salt count must exceed this value, because receivePackage compares with >, so at least 6
     * matching bytes are needed before the reply counts as confirmed.
     */
    private static final int REPLY_BYTE_CONFIRM_TIMES = 5;

    private TextView tv_ssid;
    private EditText edt_password;
    private ImageView iv_show_hide_pwd;
    private Subscription sendSubs,receiveSubs;
    /**
     * Masking state of the password field; it starts hidden and flips on each tap of the eye icon.
     */
    private boolean hidePwd = true;
    /**
     * Set by the listener's onNext and read in its onCompleted to choose between the delayed
     * success path and simply closing the dialog; onError resets it to false.
     */
    private boolean configSuccess;
    private Button btn_config;
    /**
     * Latched when the location permission is refused so later resumes stop requesting it again;
     * nothing in this class clears it.
     */
    private boolean permissionDenied;
    /**
     * Written on the listener thread in receivePackage and read by onDestroy on the main thread;
     * volatile makes the latest socket visible across those threads.
     */
    private volatile DatagramSocket receiveSocket;

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        tv_ssid = findViewById(R.id.tv_ssid);
        edt_password = findViewById(R.id.edt_password);
        iv_show_hide_pwd = findViewById(R.id.iv_show_hide_pwd);
        btn_config = findViewById(R.id.btn_config);
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd.setOnClickListener(this);
        btn_config.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_config_network);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from location settings or from the permission
        // prompt. When checkPermission returns false it has already asked for the permission, and
        // the SSID is filled in later from onRequestPermissionsResult.
        if (!permissionDenied && checkPermission(this)) {
            beforeGetSSID();
        }
    }

    private void beforeGetSSID() {
        // From Android 9 the SSID is read only while a location provider is on; otherwise the user
        // is asked to enable one.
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

    private void updateSSIDView() {
        // The SSID is displayed rather than typed, so the name sent to the device is whatever
        // WifiUtil reports for the current connection.
        tv_ssid.setText(WifiUtil.getSSID(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode);
        switch (requestCode) {
            // 100 is the request code of the location settings screen; on return the location
            // check runs again and may show the dialog again.
            case 100:
                beforeGetSSID();
                break;
            default:
                break;
        }
    }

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
                String wifiName = tv_ssid.getText().toString().trim();
                String wifiPwd = edt_password.getText().toString().trim();
                // Both values must be non-empty after trimming, so a network without a password is
                // rejected here with a toast.
                if (!TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPwd)) {
                    config(wifiName, wifiPwd);
                } else {
                    showToast(R.string.password_not_null_toast);
                }
                break;
            default:
                break;
        }
    }

    private boolean isLocServiceEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "Gps is Open = " + gps);
        Log.d(TAG, "Network is Open = " + network);
        // Either provider being enabled is enough.
        return gps || network;
    }


    private void showLocServiceConfirmDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("打开定位服务");
        builder.setMessage("使用该功能需要打开定位服务，是否前往？");
        // The dialog cannot be dismissed by back or by an outside tap; cancelling finishes the
        // activity because the SSID cannot be read without location.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", (di, i) -> {
            di.dismiss();
            finish();
        });
        builder.setPositiveButton("确定", (di, i) -> {
            di.dismiss();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 100);
        });
        builder.show();
    }

    public  boolean checkPermission(Activity activity) {
        // 28 is Build.VERSION_CODES.P, the same cut-off beforeGetSSID uses; older versions need no
        // runtime location permission here.
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }

        int checkCallPhonePermission = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives asynchronously in onRequestPermissionsResult under request code
            // 1001, so the caller does not read the SSID yet.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            // An empty grantResults counts as a refusal. After a grant, the SSID is refreshed only
            // while Wi-Fi is connected.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (WifiUtil.isWifiConnected(this)) {
                    beforeGetSSID();
                }
            } else {
                // Set before the dialog is shown, so a resume caused by the permission prompt
                // closing does not request again.
                permissionDenied = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限拒绝");
                builder.setMessage("请在设置中打开此应用的位置权限后重试");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", (di, which) -> finish());
                builder.show();
            }
        }
    }

    private void config(String wifiName, String wifiPwd) {
        if (TextUtils.isEmpty(wifiName)) {
            Toast.makeText(this, "WiFi名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!WifiUtil.isWifiConnected(this)) {
            Toast.makeText(this, "未连接WiFi网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // One encoder feeds both streams: the sender uses its codes and the listener matches its
        // salt, so both must come from the same instance.
        PacketEncoder encoder = new PacketEncoder(wifiName, wifiPwd);

        // Sender events are only logged, so the dialog depends entirely on the listener stream
        // finishing, failing or timing out.
        sendSubs = Observable.<String>create(subscriber -> sendPackage(encoder, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "sendSubs onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "sendSubs onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        Log.e(TAG, "sendSubs onNext: " + s);
                    }
                });

        // The listener gets its own thread because each receive call blocks for up to 20 seconds.
        receiveSubs = Observable.<String>create(subscriber -> receivePackage(encoder, subscriber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Created together with the subscriber and shown in onStart, which runs on the
                    // subscribing main thread before any work is scheduled.
                    private ProgressDialog mDialog = new ProgressDialog(AirPurifierConfigWIFIActivity.this);
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "receiveSubs onCompleted: ");
                        if (configSuccess) {
                            // The toast, the CONFIG_WIFI_SUCCESS event and the navigation wait
                            // 5000 ms while the dialog stays up.
                            new Handler().postDelayed(() -> {
                                showToast("配网成功，空气净化器正在连网中，请稍后");
                                EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);
                                startActivity(AirPurifierActivity.class, null);
                                mDialog.dismiss();
                            }, 5 * 1000);
                        } else {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        configSuccess = false;
                        // A SocketTimeoutException means no datagram arrived on port 10000 for 20
                        // seconds; any other IOException, such as a closed socket, gets the
                        // generic failure toast.
                        if (e instanceof SocketTimeoutException) {
                            showToast("配网超时，请拔插电源后重试");
                        } else {
                            showToast("配网失败，请拔插电源后重试");
                        }
                        Log.e(TAG, "receiveSubs onError: " + e.getMessage());
                        mDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mDialog.setMessage("正在配网...");
                        mDialog.setCancelable(false);
                        mDialog.show();
                        Log.e(TAG, "receiveSubs onStart: ");
                    }

                    @Override
                    public void onNext(String s) {
                        configSuccess = true;
                    }
                });
    }

    private void sendPackage(PacketEncoder encoder, Subscriber<? super String> subscriber) {
        // One zero-filled 1500-byte buffer is reused for every packet and only the length varies,
        // so each code must lie between 0 and 1500.
        byte[] sendData = new byte[1500];
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            ds.setBroadcast(true);

            int[] codes = encoder.getCodes();
            Log.e(TAG, "sendPackage: 11111111111111");
            // Each code is carried as the length of a broadcast packet
            for (int code : codes) {
                // The packet goes to the limited broadcast address on port 10000, the same port
                // receivePackage binds; for example, a code of 120 sends a 120-byte packet.
                DatagramPacket dp = new DatagramPacket(sendData, code, InetAddress.getByName("255.255.255.255"), 10000);
                ds.send(dp);
                // A 4 ms pause separates the packets, so sending 500 codes takes at least about 2
                // seconds.
                Thread.sleep(4);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        } finally {
            if (ds != null) {
                ds.close();
                ds.disconnect();
            }
        }
    }

    private void receivePackage(PacketEncoder encoder, Subscriber<? super String> subscriber) {
        DatagramSocket ds = null;
        // Each datagram keeps at most 100 bytes; receive truncates anything longer.
        byte[] receiveData = new byte[100];
        char salt = encoder.getSalt();
        try {
            ds = new DatagramSocket(10000);
            receiveSocket = ds;
            // The 20-second limit applies to each receive call separately, so the wait has no
            // fixed total while datagrams keep arriving.
            ds.setSoTimeout(20 * 1000);
            DatagramPacket dp = new DatagramPacket(receiveData, receiveData.length);
            int receiveCount = 0;
            // The device confirms by replying with the salt byte; wait until enough of them arrive
            while (true) {
                ds.receive(dp);
                byte[] replyBytes = dp.getData();

                // The whole 100-byte buffer is scanned for each datagram, and the count carries
                // over between datagrams. Example: one reply holding 6 salt bytes gives
                // receiveCount 6, which is greater than 5, so the stream completes.
                for (int b : replyBytes) {
                    if (b == salt) {
                        receiveCount++;
                    }
                }
                if (receiveCount > REPLY_BYTE_CONFIRM_TIMES) {
                    // onNext sets configSuccess before onCompleted reads it; both are delivered in
                    // that order on the main thread.
                    subscriber.onNext("");
                    subscriber.onCompleted();
                    break;
                }
            }
        } catch (IOException e) {
            subscriber.onError(e);
            e.printStackTrace();
        } finally {
            if (ds != null) {
                ds.close();
                ds.disconnect();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unsubscribing does not close a socket that is blocked in receive, so the receive socket
        // is closed here to release the port.
        if (sendSubs != null && !sendSubs.isUnsubscribed()) {
            sendSubs.unsubscribe();
        }
        if (receiveSubs != null && !receiveSubs.isUnsubscribed()) {
            receiveSubs.unsubscribe();
        }
        DatagramSocket socket = receiveSocket;
        if (socket != null) {
            socket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onError(String s, int i) {

    }

    @Override
    public void onSuccess() {

    }
}
