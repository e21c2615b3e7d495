/*
 * Runs the Wi-Fi provisioning step for a purifier. It reads the model, kind, QR code, mode and
 * Wi-Fi credentials from the launching intent, and onCreate clicks the hidden retry button so the
 * first attempt starts at once. The click handler checks that the phone is on the given SSID and
 * then starts the provisioning SDK call that matches fcMode. Results come back through the
 * ConfigResult callbacks: a failure reveals the retry button, and a success carrying a "mac" entry
 * hands the device details plus that MAC to AddPurifierActivity and closes this screen.
 */
package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.miotlink.result.ConfigResult;
import com.android.miotlink.sdk.MiotHFSmartConfig;
import com.android.miotlink.sdk.MiotSmartConfig;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.util.NetworkUtil;

import java.util.Map;

public class ConfigWifiActivity extends BasePurifierActivity implements ConfigResult {

    /**
     * Stays GONE until resultFail shows it, so the user can retry by hand only after a failed
     * attempt.
     */
    private Button            btn_config_again;

    private String            modelId;
    private String            kindId;
    private String            kindName;
    private String            fcMode;
    private String            qrCode;
    private String            ssid;
    private String            pwd;

    @Override
    public void initData() {
        // ssid and fcMode must be present, because onClick calls equals on both of them.
        Bundle bundle = getIntent().getExtras();
        modelId = bundle.getString("modelId");
        kindId = bundle.getString("kindId");
        kindName = bundle.getString("kindName");
        fcMode = bundle.getString("fcMode");
        qrCode = bundle.getString("qrCode");
        ssid = bundle.getString("ssid");
        pwd = bundle.getString("pwd");
    }

    @Override
    public void initListeners() {
        btn_config_again.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        btn_config_again = findViewById(R.id.btn_config_again);
        btn_config_again.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_config_again:
                // 判断手机当前连接的wifi是否与传入的ssid一致
                String ssid2 = NetworkUtil.getWifiSsid(this);
                // Provisioning runs only while the phone is connected to the network whose
                // credentials are handed to the device.
                if (ssid.equals(ssid2)) {
                    // An empty mode returns before the progress dialog appears, so nothing starts
                    // and nothing needs dismissing.
                    if (fcMode.equals("")) {
                        return;
                    }
                    // The dialog opened here is closed only by resultFail or resultOk.
                    showProgressDialog();
                    dlg.setMessage("配置设备中,请耐心等待");
                    // The four checks are separate ifs on distinct values, so at most one branch
                    // runs; mode "3" uses the HF variant, and modes 1, 2 and 4 use MiotSmartConfig
                    // with the mode number passed as the first argument.
                    if (fcMode.equals("3")) {
                        MiotHFSmartConfig mMiotSmartConfig;
                        mMiotSmartConfig = MiotHFSmartConfig.getInstance(MyApplication.getInstance());
                        // The callback is registered on the shared instance before starting, so
                        // that this activity receives the result.
                        mMiotSmartConfig.setConfigResult(this);
                        mMiotSmartConfig.hFSmartConfig(3, ssid, pwd, 90);
                        showToast("开始配置请耐心等待");
                    }
                    if (fcMode.equals("4")) {
                        MiotSmartConfig mMiotSmartConfig;
                        mMiotSmartConfig = MiotSmartConfig.getInstance(MyApplication.getInstance());
                        mMiotSmartConfig.setConfigResult(this);
                        mMiotSmartConfig.SmartConfig(4, ssid, pwd, 90);
                    }
                    if (fcMode.equals("2")) {
                        MiotSmartConfig mMiotSmartConfig;
                        mMiotSmartConfig = MiotSmartConfig.getInstance(MyApplication.getInstance());
                        // Only mode 2 sets a platform address before it starts.
                        mMiotSmartConfig.setPlatformAddress(2, "");
                        mMiotSmartConfig.setConfigResult(this);
                        mMiotSmartConfig.SmartConfig(2, ssid, pwd, 90);
                    }
                    if (fcMode.equals("1")) {
                        MiotSmartConfig mMiotSmartConfig;
                        mMiotSmartConfig = MiotSmartConfig.getInstance(MyApplication.getInstance());
                        mMiotSmartConfig.setConfigResult(this);
                        mMiotSmartConfig.SmartConfig(1, ssid, pwd, 90);
                    }
                } else {
                    // 设备和手机需要处于同一WIFI
                    showToast("设备和手机需要处于同一WIFI");
                }
                break;
        }
    }

    @Override
    protected void updateUI(Object obj, int requestCode) throws Exception {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_wifi);
        super.onCreate(savedInstanceState);
        // performClick runs the registered click handler even though the button is GONE, so
        // provisioning begins without any input from the user.
        btn_config_again.performClick();
    }

    @Override
    public void resultFail(int code, String msg) {
        cancelProgressDialog();
        showToast("配置失败");
        // The dialog is dismissed and the button is shown, so a new attempt goes through the same
        // onClick path.
        btn_config_again.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultOk(Map<String, Object> data) {
        cancelProgressDialog();
        showToast("配置成功");
        if (data != null) {
            // A success without a "mac" entry leaves this screen open with the retry button still
            // hidden.
            if (data.containsKey("mac")) {
                String mac = data.get("mac").toString();
                Intent intent = new Intent(this, AddPurifierActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("modelId", modelId);
                bundle.putString("kindId", kindId);
                bundle.putString("kindName", kindName);
                bundle.putString("qrCode", qrCode);
                // fcMode and the Wi-Fi credentials are not forwarded; the MAC is passed on under
                // the new key "macAddress".
                bundle.putString("macAddress", mac);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配置设备");
        iv_left.setVisibility(View.VISIBLE);
    }
}
