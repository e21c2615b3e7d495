/*
 * Controls the bed's loudspeaker with an on/off switch and a volume row. The switch and volume
 * shown come from the two fields, which begin at off and 0 and are updated only when the device
 * reports its state through updateViewByReportData. Each tap first checks that the bed is online,
 * and then sends a command addressed by the device's audio MAC address through publish.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.SpeakerVolumePickerPopWindow;

public class BedLoudspeakerActivity extends BaseElectricBedActivity {

    private RelativeLayout rl_volume;
    private TextView tv_volume;
    private CustomSwitch switch_speaker;
    private boolean mDoubleBed = true;
    private Device device;

    /**
     * Last volume known to the screen, set either by a device report or by the user's pick in the
     * volume picker.
     */
    private int volume;
    /**
     * Changed only by a device report, never by tapping the switch, so it always reflects the
     * device's last reported state.
     */
    private boolean speakerOpen;

    @Override
    public void initViews() {
        switch_speaker = findViewById(R.id.switch_speaker);
        rl_volume = findViewById(R.id.rl_volume);
        tv_volume = findViewById(R.id.tv_volume);
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
    }

    @Override
    public void initData() {
        bindMqttService();
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("Device");
        mDoubleBed = device.getMattressType() == 2;

        boolean deviceOnline = ElectricBedUtil.isDeviceOnline();

    }

    @Override
    public void initListeners() {
        switch_speaker.setOnClickListener(this);
        rl_volume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean deviceOnline = ElectricBedUtil.isDeviceOnline();
        // The offline check runs before the base click handling, so when the bed is offline
        // nothing happens except the toast.
        if (!deviceOnline) {
            showToast("设备已离线");
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_volume:

                // The picker opens at the current volume. Picking a value updates the label and
                // field right away and sends the new volume, without waiting for the device to
                // report it.
                SpeakerVolumePickerPopWindow speakerVolumePickerPopWindow = new SpeakerVolumePickerPopWindow.Builder(this, volume -> {
                    tv_volume.setText(String.valueOf(volume));
                    this.volume = volume;
                    publish(ElectricBedCommandUtil.setLoudspeakerVolume(device.getAudioMacAddress(), volume));
                })
                        .volumeChoose(volume)
                        .build();
                speakerVolumePickerPopWindow.showPopWin(this);

                break;

            case R.id.switch_speaker:
                // Sends the opposite of the last reported state but leaves speakerOpen unchanged.
                // The switch settles on whatever the next report says, so a second tap before that
                // report sends the same request again.
                publish(ElectricBedCommandUtil.setLoudspeakerOpen(device.getAudioMacAddress(), !speakerOpen));
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("音箱控制");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bed_loudspeaker);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onServiceConnectedListener(MqttService.LocalBinder binder) {

    }

    @Override
    protected void updateConnectStatus(ConnectionEvent event) {

    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean nodeBean) {
        // Both the fields and the widgets are updated here, so the next tap on the switch or
        // picker starts from the reported values.
        this.speakerOpen = nodeBean.isLoudspeaker_open();
        this.volume = nodeBean.getVolume();
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The service is unbound only when the screen is finishing. Any exception is printed and
        // swallowed so the pause still completes.
        if (isFinishing()) {
            try {
                unBindMqttService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }
}
