package com.hj.app.combest.ui.device.mattress;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.hj.app.combest.util.WifiUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.common.EventType;

/**
 * 控制器配网：把手机当前连接的WIFI名称和输入的密码发给处于配网状态的控制器（EspTouch）
 */
public class ControllerConfigNetworkActivity extends BaseActivity {
    private TextView tv_ssid;
    private EditText edt_password;
    private ImageView iv_show_hide_pwd;
    /**
     * The password starts hidden. Each tap flips this flag and passes it to the toggle helper.
     */
    private boolean hidePwd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_controller_config_network);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tip_tv)).setText("配网成功后，控制器会默认连接至以下WIFI");
        tv_ssid = findViewById(R.id.tv_ssid);
        // Read once when the views are built, so it does not follow a later Wi-Fi change on the
        // phone.
        tv_ssid.setText(WifiUtil.getSsid(this));
        edt_password = findViewById(R.id.edt_password);
        iv_show_hide_pwd = findViewById(R.id.iv_show_hide_pwd);
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd.setOnClickListener(this);
        findViewById(R.id.btn_config).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_show_hide_pwd) {
            hidePwd = !hidePwd;
            PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd, edt_password, hidePwd);
        } else if (v.getId() == R.id.btn_config) {
            String ssid = tv_ssid.getText().toString().trim();
            String password = edt_password.getText().toString();
            // The SSID must be non-empty after trimming. The password is not trimmed, so any
            // non-empty text is accepted.
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                showToast(R.string.password_not_null_toast);
                return;
            }
            showProgressDialog();
            Context context = getApplicationContext();
            new Thread(() -> {
                // Waits for a single reply. The call blocks, so it runs on a worker thread.
                List<IEsptouchResult> results = new EsptouchTask(ByteUtil.getBytesByString(ssid), new byte[6],
                        ByteUtil.getBytesByString(password), context).executeForResults(1);
                // An empty result list counts as failure. Only the first result is checked.
                runOnUiThread(() -> showResult(!results.isEmpty() && results.get(0).isSuc()));
            }).start();
        }
    }

    private void showResult(boolean success) {
        // The progress dialog is hidden before the finishing check, so it never stays on screen.
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(success ? "配网成功" : "配网失败，请确认控制器处于配网状态后重试")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // On failure, OK only closes the dialog and leaves the screen open so the user
                    // can retry.
                    if (success) {
                        EventBus.getDefault().post(EventType.CONFIG_WIFI_SUCCESS);
                        finish();
                    }
                }).show();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
    }
}
