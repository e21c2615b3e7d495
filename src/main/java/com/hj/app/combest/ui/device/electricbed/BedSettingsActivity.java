/*
 * Menu screen for an electric bed, with four rows that each open another screen about the Device
 * from the launching intent. The speaker row opens only while the bed is online. The other three
 * rows open without that check, and each passes the target screen the data it needs: the whole
 * device, its id and bed size, or its audio MAC address. There is no MQTT link here; the online
 * state is read from ElectricBedUtil.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.device.evvidex.EvviDexNetConfigActivity;
import com.hj.app.combest.ui.device.mattress.MattressTimingSettingsActivity;

public class BedSettingsActivity extends BaseActivity {

    private Device device;
    /**
     * Mattress type 2 sets this to true. It is used only to tell the timing screen whether to
     * handle one side or two.
     */
    private boolean mDoubleBed = true;

    @Override
    public void initViews() {
        RelativeLayout rl_speaker_controller = findViewById(R.id.rl_speaker_controller);
        // Each row is routed through this activity's onClick, so the listeners are set here and
        // initListeners has nothing to do.
        rl_speaker_controller.setOnClickListener(this);

        RelativeLayout rl_timing = findViewById(R.id.rl_timing);
        rl_timing.setOnClickListener(this);

        RelativeLayout rl_alarm = findViewById(R.id.rl_alarm);
        rl_alarm.setOnClickListener(this);

        RelativeLayout rl_wifi_config = findViewById(R.id.rl_wifi_config);
        rl_wifi_config.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("Device");
        mDoubleBed = device.getMattressType() == 2;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {

            case R.id.rl_speaker_controller:
                // Only the speaker row is gated, because the speaker screen sends commands to the
                // bed. When the bed is offline, a toast is shown and no screen opens.
                boolean online = ElectricBedUtil.isDeviceOnline();
                if (!online) {
                    showToast("电动床不在线");
                    return;
                }
                intent = new Intent();
                intent.setClass(this, BedLoudspeakerActivity.class);
                intent.putExtra("Device", device);
                startActivity(intent);
                break;

            case R.id.rl_timing:
                intent = new Intent(this, MattressTimingSettingsActivity.class);
                // The timing screen receives the device id and the double-bed flag as separate
                // extras instead of the Device object.
                intent.putExtra("machineId", device.getId());
                intent.putExtra("doubleBed", mDoubleBed);
                startActivity(intent);
                break;

            case R.id.rl_alarm:
                intent = new Intent();
                intent.setClass(this, WakeAlarmListActivity.class);
                intent.putExtra("Device", device);
                startActivity(intent);
                break;

            case R.id.rl_wifi_config:
                intent = new Intent(this, EvviDexNetConfigActivity.class);
                // Network setup needs only the speaker's audio MAC address and a display name for
                // the device type.
                intent.putExtra("audioMacAddress", device.getAudioMacAddress());
                intent.putExtra("deviceTypeName", "智能床");
                startActivity(intent);
                break;
        }

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("电动床设置");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bed_settings);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }
}
