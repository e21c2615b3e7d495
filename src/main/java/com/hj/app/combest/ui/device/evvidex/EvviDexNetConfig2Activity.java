package com.hj.app.combest.ui.device.evvidex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseAppCompatActivity;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.StringUtil2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.common.EventType;

/**
 * 手动配网：手动输入Wi-Fi名称和密码发送给设备，不读取手机当前的Wi-Fi名称，因此无需定位权限。
 * 设备的MAC地址须都在回复中出现才算配网成功。
 */
public class EvviDexNetConfig2Activity extends BaseAppCompatActivity {

    private EditText edt_ssid;
    private EditText edt_password;
    private Button btn_config;
    private ProgressDialog mProgressDialog;
    private IEsptouchTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evvidex_net_config2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        edt_ssid = findViewById(R.id.edt_ssid);
        edt_password = findViewById(R.id.edt_password);
        btn_config = findViewById(R.id.btn_config);
    }

    @Override
    public void initListeners() {
        btn_config.setOnClickListener(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("更换配网方式");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_config:
                KeyboardUtil.hideKeyboard(this);
                String ssid = edt_ssid.getText().toString();
                String password = edt_password.getText().toString();
                // Blank input (only spaces) is rejected, but the untrimmed text is what gets sent,
                // so any leading or trailing spaces reach the device.
                if (TextUtils.isEmpty(ssid.trim()) || TextUtils.isEmpty(password.trim())) {
                    showToast(R.string.evvidex2_input_toast);
                } else {
                    configure(ssid, password);
                }
                break;
            // Switching method passes the MAC list and device type on to the other configuration
            // screen, and this one closes.
            case R.id.tv_top_bar_right:
                Intent intent = new Intent(this, EvviDexNetConfigActivity.class);
                intent.putExtra(EvviDexNetConfigActivity.AudioMacAddress, getIntent().getStringExtra(EvviDexNetConfigActivity.AudioMacAddress));
                intent.putExtra(EvviDexNetConfigActivity.DeviceTypeName, getIntent().getStringExtra(EvviDexNetConfigActivity.DeviceTypeName));
                startActivity(intent);
                finish();
                break;
        }
    }

    private void configure(String ssid, String password) {
        // 未取得定位权限时系统给出的BSSID为02:00:00:00:00:00，设备只用它校验
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If no BSSID can be parsed, six zero bytes are sent instead.
        byte[] bssid = EspNetUtil.parseBssid2bytes(wifiManager.getConnectionInfo().getBSSID());
        IEsptouchTask task = new EsptouchTask(ByteUtil.getBytesByString(ssid), bssid == null ? new byte[6] : bssid,
                ByteUtil.getBytesByString(password), getApplicationContext());
        // Kept so onDestroy can interrupt a task that is still running.
        mTask = task;
        List<String> expected = new ArrayList<>();
        // The extra is a ';'-separated MAC list. For example "a;b;" gives [a, b], because empty
        // pieces are skipped. Entries are lowercased so they match the reply BSSIDs.
        for (String mac : StringUtil2.toStringValue(getIntent().getStringExtra(EvviDexNetConfigActivity.AudioMacAddress)).split(";")) {
            if (!mac.isEmpty()) expected.add(mac.toLowerCase());
        }
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.evvidex1_configuring_message));
        new Thread(() -> {
            // Blocks until it has one reply per expected device, waiting for at least one even
            // when the list is empty. That is why it runs off the main thread.
            List<IEsptouchResult> results = task.executeForResults(Math.max(1, expected.size()));
            runOnUiThread(() -> showResult(results, expected));
        }).start();
    }

    private void showResult(List<IEsptouchResult> results, List<String> expected) {
        // A cancelled (interrupted) task or a closing screen leaves everything as it is.
        if (isFinishing() || results.get(0).isCancelled()) {
            return;
        }
        mProgressDialog.dismiss();
        mTask = null;
        for (IEsptouchResult result : results) {
            // Each successful reply removes its BSSID from the list. Success needs the first
            // result to succeed and every expected MAC to have replied. With no expected MACs, one
            // success is enough.
            if (result.isSuc()) expected.remove(result.getBssid().toLowerCase());
        }
        if (results.get(0).isSuc() && expected.isEmpty()) {
            // Not cancelable, so the dialog closes only through OK, which posts the event and
            // closes the screen.
            new AlertDialog.Builder(this).setMessage(R.string.evvidex1_configure_result_success).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);
                        finish();
                    }).show();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.evvidex1_configure_result_failed)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int errorCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.interrupt();
        }
    }
}
