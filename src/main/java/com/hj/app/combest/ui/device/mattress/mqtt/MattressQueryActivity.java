/*
 * Lets a user scan a mattress QR code, send its trimmed text as a query keyword through
 * MattressQueryPresenter, and show the returned device addresses through setDeviceInfo. A second
 * scanner flow reads a sleep-module code and keeps only the part before the first "-", which must
 * be 12 characters long. Tapping a filled left, right or module field opens
 * MattressHeartRateMonitorActivity with that text as "devID". Tapping the voice-board address
 * starts an online-state query, and its result appears in a dialog. Both presenters are attached
 * in onCreate and detached in onDestroy, and camera and storage permissions are requested when the
 * screen is created.
 */
package com.hj.app.combest.ui.device.mattress.mqtt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.MattressBean;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.params.MattressQueryParams;
import com.hj.app.combest.biz.device.presenter.MattressQueryPresenter;
import com.hj.app.combest.biz.device.presenter.MqttOnlineStatePresenter;
import com.hj.app.combest.biz.device.view.IMattressQueryView;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.mattress.MattressHeartRateMonitorActivity;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.DialogUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.StringUtil2;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import config.ZxingScanConfig;

public class MattressQueryActivity extends BaseActivity implements IMattressQueryView, IMqttOnlineStateView {
    private String TAG = this.getClass().getSimpleName();

    /**
     * Request code for the combined camera and storage permission request, checked again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 100;

    private Button scan_btn;
    private TextView code_tv;
    private TextView macNo_tv;
    private TextView serialNumber_tv;
    private TextView audioMacAddress_tv;
    private TextView leftMacAddress_tv;
    private TextView rightMacAddress_tv;

    private Button queryMonitor_btn;
    private TextView monitor_tv;

    /**
     * The two scan request codes let onActivityResult tell a mattress scan from a sleep-module
     * scan, since both open the same scanner activity.
     */
    private int mattress_requestCode = 10101;
    private int monitor_requestCode = 10103;

    private MattressQueryPresenter mattressQueryPresenter;
    private MqttOnlineStatePresenter mqttOnlineStatePresenter;

    /**
     * Set when an online-state request is sent and cleared in onMqttOnlineStateListener or onError,
     * so a request that never answers leaves further taps on the voice-board address ignored.
     */
    private boolean isQuerying = false;

    /**
     * Empties the scanned code and every device field before a new mattress scan, so results from
     * an older scan are never shown with a new code. monitor_tv is left alone, so a scanned module
     * id stays.
     */
    private void clearData() {
        code_tv.setText("");
        macNo_tv.setText("");
        serialNumber_tv.setText("");
        audioMacAddress_tv.setText("");
        leftMacAddress_tv.setText("");
        rightMacAddress_tv.setText("");
    }

    /**
     * Fills the fields from a query result. A non-empty new address replaces the audio address,
     * and the text shown there is what a tap on that field sends as the sub-device id of the
     * online-state query.
     */
    @Override
    public void setDeviceInfo(MattressBean mattressBean) {
        macNo_tv.setText(StringUtil2.toStringValue(mattressBean.getMacNo()));
        serialNumber_tv.setText(StringUtil2.toStringValue(mattressBean.getSerialNumber()));
        if (!TextUtils.isEmpty(mattressBean.getNewAddress())) {
            audioMacAddress_tv.setText(StringUtil2.toStringValue(mattressBean.getNewAddress()));
        } else {
            audioMacAddress_tv.setText(StringUtil2.toStringValue(mattressBean.getAudioMacAddress()));
        }
        leftMacAddress_tv.setText(StringUtil2.toStringValue(mattressBean.getLeftMacAddress()));
        rightMacAddress_tv.setText(StringUtil2.toStringValue(mattressBean.getRightMacAddress()));
    }

    /**
     * Together with the check in onClick, this guard keeps at most one online-state request in
     * flight.
     */
    private void getMqttOnlineState(String subDeviceId) {
        if (isQuerying)
            return;
        isQuerying = true;
        mqttOnlineStatePresenter.getMqttOnlineState("PRODUCT_ID_PLACEHOLDER", subDeviceId);
    }

    /**
     * Every clickable view uses this activity as its listener, so all taps go through onClick's
     * switch on view id.
     */
    @Override
    public void initViews() {
        scan_btn = findViewById(R.id.scan_btn);
        code_tv = findViewById(R.id.code_tv);
        macNo_tv = findViewById(R.id.macNo_tv);
        serialNumber_tv = findViewById(R.id.serialNumber_tv);
        audioMacAddress_tv = findViewById(R.id.audioMacAddress_tv);
        leftMacAddress_tv = findViewById(R.id.leftMacAddress_tv);
        rightMacAddress_tv = findViewById(R.id.rightMacAddress_tv);
        queryMonitor_btn = findViewById(R.id.queryMonitor_btn);
        monitor_tv = findViewById(R.id.monitor_tv);
        scan_btn.setOnClickListener(this);
        audioMacAddress_tv.setOnClickListener(this);
        leftMacAddress_tv.setOnClickListener(this);
        rightMacAddress_tv.setOnClickListener(this);
        queryMonitor_btn.setOnClickListener(this);
        monitor_tv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without an Intent are dropped, so the fields keep their
        // current text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == mattress_requestCode) {
                // The scanner returns the decoded text in the "codedContent" extra.
                String result = data.getStringExtra("codedContent");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(this, "格式有误，请重新扫描", Toast.LENGTH_LONG).show();
                    // Simulating a tap on scan_btn clears the fields and reopens the scanner
                    // straight away.
                    scan_btn.performClick();
                    return;
                }
                code_tv.setText(result);
                MattressQueryParams params = new MattressQueryParams();
                // The keyword is read back from the view and trimmed, so a scan of " A1B2 " is
                // sent as "A1B2".
                params.setKeyword(code_tv.getText().toString().trim());
                mattressQueryPresenter.queryMattressDevice(params);
            } else if (requestCode == monitor_requestCode) {
                String result = data.getStringExtra("codedContent");
                // 内容中没有 "-" 时按格式错误处理
                String id = (result == null || !result.contains("-")) ? "" : result.substring(0, result.indexOf("-"));
                // Example: "AABBCCDDEEFF-01" gives "AABBCCDDEEFF", which has 12 characters and is
                // shown. "ABC-1" gives "ABC", which has 3 characters, so the scanner is reopened.
                // Text with no "-" gives "" and is also rejected.
                if (id.length() != 12) {
                    Toast.makeText(this, "睡眠模块二维码格式有误，请重新扫描", Toast.LENGTH_LONG).show();
                    queryMonitor_btn.performClick();
                    return;
                }
                monitor_tv.setText(id);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both scan cases open the same scanner with the beep turned off, passing the config
            // under the "zxingConfig" extra. Only the mattress scan clears the old data first.
            case R.id.scan_btn:
                clearData();
                Intent mattressIntent = new Intent(this, CaptureActivity.class);
                ZxingScanConfig mattressScanConfig = new ZxingScanConfig();
                mattressScanConfig.setPlayBeep(false);
                mattressIntent.putExtra("zxingConfig", mattressScanConfig);
                startActivityForResult(mattressIntent, mattress_requestCode);
                break;
            case R.id.queryMonitor_btn:
                Intent monitorIntent = new Intent(this, CaptureActivity.class);
                ZxingScanConfig monitorScanConfig = new ZxingScanConfig();
                monitorScanConfig.setPlayBeep(false);
                monitorIntent.putExtra("zxingConfig", monitorScanConfig);
                startActivityForResult(monitorIntent, monitor_requestCode);
                break;
            // While a query is running, a tap only shows a wait message. An empty address, meaning
            // no device has been loaded yet, is ignored without a message.
            case R.id.audioMacAddress_tv:
                if (isQuerying) {
                    ToastUtil2.showToast(this, "正在查询中,请稍等...");
                    return;
                }
                if (TextUtils.isEmpty(audioMacAddress_tv.getText().toString()))
                    return;
                getMqttOnlineState(audioMacAddress_tv.getText().toString());
                break;
            // The left, right and module cases all follow one pattern: an empty field does
            // nothing, and otherwise the monitor screen opens with the field text as "devID".
            case R.id.leftMacAddress_tv:
                if (TextUtils.isEmpty(leftMacAddress_tv.getText().toString()))
                    return;
                Intent intent = new Intent(this, MattressHeartRateMonitorActivity.class);
                intent.putExtra("devID", leftMacAddress_tv.getText().toString());
                startActivity(intent);
                break;
            case R.id.rightMacAddress_tv:
                if (TextUtils.isEmpty(rightMacAddress_tv.getText().toString()))
                    return;
                Intent intentRight = new Intent(this, MattressHeartRateMonitorActivity.class);
                intentRight.putExtra("devID", rightMacAddress_tv.getText().toString());
                startActivity(intentRight);
                break;
            case R.id.monitor_tv:
                if (TextUtils.isEmpty(monitor_tv.getText().toString()))
                    return;
                Intent intentMonitor = new Intent(this, MattressHeartRateMonitorActivity.class);
                intentMonitor.putExtra("devID", monitor_tv.getText().toString());
                startActivity(intentMonitor);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base class
        // runs its own onCreate.
        setContentView(R.layout.mattress_query_activity);
        super.onCreate(savedInstanceState);
        // Each presenter gets this activity as its view, which is how the setDeviceInfo,
        // onMqttOnlineStateListener and onError callbacks come back here.
        mattressQueryPresenter = new MattressQueryPresenter(this);
        mattressQueryPresenter.attachView(this);
        mqttOnlineStatePresenter = new MqttOnlineStatePresenter(this);
        mqttOnlineStatePresenter.attachView(this);

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] mPermissionList = permissions.toArray(new String[permissions.size()]);
        PermissionChecker checker = new PermissionChecker(this);
        // The request is made only when at least one permission is missing. The answer comes back
        // in onRequestPermissionsResult under PERMISSION_REQUEST_CAMERA.
        if (checker.lacksAnyPermission(mPermissionList)) {
            ActivityCompat.requestPermissions(this, mPermissionList, PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both presenters keeps them from calling back into this activity after it is
        // destroyed.
        mattressQueryPresenter.detachView(this);
        mqttOnlineStatePresenter.detachView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // If a permission is refused, the user gets a toast but the screen stays open and
            // usable. Scanning may then fail.
            if (verifyPermissions(grantResults)) {
                Log.d(TAG, "已获取所需权限");
            } else {
                ToastUtil2.showToast(this, "缺乏重要权限,功能将无法正常使用!");
            }
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("查询智能床垫设备信息");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMqttOnlineStateListener(MqttOnlineStateBean mqttOnlineStateBean) {
        isQuerying = false;
        // A status of 0 shows offline, and any other value shows online. The flag is cleared
        // first, so the next tap can query again.
        DialogUtil.showSingleButtonDialog(this, "语音板在线查询", "当前语音版处于 " + (mqttOnlineStateBean.getStatus() == 0 ? "离线" : "在线") + " 状态", null);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int errorCode) {
        // A failed query only resets the flag and shows no message, so the user can tap to try
        // again.
        isQuerying = false;

    }
}
