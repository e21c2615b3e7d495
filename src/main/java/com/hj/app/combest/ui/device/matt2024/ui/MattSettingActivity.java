/*
 * Shows a settings menu for a mattress in which each row opens a sub-screen and passes along the
 * Device received in the "device" extra. The online flag, mattress type and device type id also
 * come from the intent. The online flag gates only the speaker row, and a device type id of 8
 * reveals the safe-watch row. The row clicks are dispatched in onClick after the base class has
 * handled the click.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseActivity;

/**
 * 床垫设置
 */
public class MattSettingActivity extends BaseActivity {

    private Device mDevice;
    /**
     * Taken from the "deviceOnline" extra and false when the extra is missing; it is not refreshed
     * while this screen is open.
     */
    private boolean mDeviceOnline = false;
    /**
     * Set in initData to true only when getMattressType() returns 2.
     */
    private boolean mDoubleBed = true;//床垫是否双人床,默认双人床

    /**
     * Defaults to 3, which is also the fallback when the intent has no "deviceTypeId" extra; only
     * the value 8 makes the safe-watch row visible.
     */
    private int deviceTypeId = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_settings);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("床垫设置");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        RelativeLayout rl_speaker_controller = findViewById(R.id.rl_speaker_controller);
        rl_speaker_controller.setOnClickListener(this);
        // The speaker row gets a listener but is hidden, so its click branch runs only if the row
        // is made visible.
        rl_speaker_controller.setVisibility(View.GONE);

        findViewById(R.id.rl_timing).setOnClickListener(this);
        findViewById(R.id.rl_heart_rate_warning).setOnClickListener(this);
        findViewById(R.id.rl_wifi_config).setOnClickListener(this);
        findViewById(R.id.rl_user_info).setOnClickListener(this);

        RelativeLayout safeWatch_rl = findViewById(R.id.safeWatch_rl);
        safeWatch_rl.setOnClickListener(this);
        // Any value other than 8 leaves the row at the visibility given in the layout.
        if(deviceTypeId == 8){
            safeWatch_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Requires a "device" extra; the next line dereferences it immediately.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        mDoubleBed = mDevice.getMattressType() == 2;
        mDeviceOnline = getIntent().getBooleanExtra("deviceOnline", false);
        // Read after mDevice, with 3 as the default when the extra is absent.
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_timing:
                intent = new Intent(this, MattSettingTimingActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            case R.id.rl_heart_rate_warning:
                intent = new Intent(this, MonitorSettingActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            case R.id.rl_speaker_controller:
                // Returns instead of breaking, so no screen opens when the caller reported the
                // mattress offline.
                if (!mDeviceOnline) {
                    showToast("床垫不在线");
                    return;
                }
                intent = new Intent(this, MattSettingSpeakerActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            // The network-setup screen opens regardless of the online flag, so an offline device
            // can still be reconfigured.
            case R.id.rl_wifi_config:
                intent = new Intent(this, WifiSettingStep1Activity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            case R.id.rl_user_info:
                intent = new Intent(this, MattSettingUserInfoActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            case R.id.safeWatch_rl:
                intent = new Intent(this, SafeWatchSetActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
