/*
 * Controls the mattress speaker's voice-wake mic and its volume over MQTT. onCreate binds
 * MqttService, and once the binder arrives a status query is published for the device's audio MAC
 * address. EventBus events then feed the state back: a full-state bean marks the screen connected
 * and refreshes both controls, while two-byte single-setting events update one control if they are
 * not older than the last accepted timestamp. User clicks publish commands only after connected is
 * set.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.utils.MattCmdUtil;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.SpeakerVolumePickerPopWindow;

import org.greenrobot.eventbus.Subscribe;

public class MattSettingSpeakerActivity extends BaseActivity {

    private Device mDevice;

    private CustomSwitch switch_speaker;
    private RelativeLayout rl_volume;
    private TextView tv_volume;

    /**
     * 是否打开语音唤醒mic
     */
    private boolean speakerOpen;
    /**
     * 音量大小
     */
    private int volume;

    /**
     * 点击了开关按钮,应显示开关toast标志,默认不显示
     */
    private boolean showSwitchToastFlag = false;

    /**
     * Set to true only by a full-state event; until then both controls show a wait toast and send
     * nothing.
     */
    private boolean connected;

    /**
     * Null until onServiceConnected; publish() dereferences it directly.
     */
    private MqttService.LocalBinder mqttBinder;
    /**
     * Kept in a field so that onDestroy unbinds the same connection instance that was bound.
     */
    private MqttConnection mqttConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_speaker_controller);
        super.onCreate(savedInstanceState);
        getMqttServiceBinder();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("音箱控制");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        switch_speaker = findViewById(R.id.switch_speaker);
        rl_volume = findViewById(R.id.rl_volume);
        tv_volume = findViewById(R.id.tv_volume);

        // These fields still hold their defaults (false and 0) at this point; the first full-state
        // event overwrites the switch and the label.
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
    }

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    public void initListeners() {
        switch_speaker.setOnClickListener(this);
        rl_volume.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.switch_speaker:
                // The flag is raised even when not yet connected, so the next full-state event
                // will toast the resulting on or off state.
                showSwitchToastFlag = true;
                if (connected) {
                    // speakerOpen flips locally before publishing, and the next full-state event
                    // replaces it with the state the device reports.
                    speakerOpen = !speakerOpen;
                    publish(MattCmdUtil.setLoudspeakerOpen(mDevice.getAudioMacAddress(), speakerOpen));
                } else {
                    showToast("正在查询音箱设置信息,请稍等");
                }
                break;

            case R.id.rl_volume:
                if (connected) {
                    // The picker opens on the current volume; its callback updates the label and
                    // the field before sending the volume command.
                    new SpeakerVolumePickerPopWindow.Builder(this, selectedVolume -> {
                        tv_volume.setText(String.valueOf(selectedVolume));
                        volume = selectedVolume;
                        publish(MattCmdUtil.setLoudspeakerVolume(mDevice.getAudioMacAddress(), selectedVolume));
                    }).volumeChoose(volume).build().showPopWin(this);
                } else {
                    showToast("正在查询音箱设置信息,请稍等");
                }
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onAllDataBeanEvent(MattressBluFiDataBean event) {
        Log.d(TAG, "onAllDataBeanEvent():" + event.toString());
        // The first full-state event is what enables the switch and volume controls.
        connected = true;
        speakerOpen = event.isVbox_mic_switch();
        volume = event.getVbox_volume();
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
        // The toast appears once per click: the flag is cleared after showing, so later
        // unsolicited updates stay silent.
        if (showSwitchToastFlag) {
            if (speakerOpen) {
                showToast("语音唤醒功能已开启");
            } else {
                showToast("语音唤醒功能已关闭");
            }
            showSwitchToastFlag = false;
        }
    }

    @Subscribe
    public void onSingleDataEvent(MattressBluFiSingleDataBean event) {
        Log.d(TAG, "onSingleDataEvent():" + event.toString());
        long mEventTimestamp = event.getTimestamp();

        byte[] mData = event.getCmdData();
        // Only two-byte payloads are handled, with byte 0 choosing the setting and byte 1 carrying
        // its value; any other length is ignored.
        if (mData != null && mData.length == 2) {
            int position1 = mData[0];
            byte position2 = mData[1];

            switch (position1) {
                /*
                 * 音量
                 */
                case 0x13:
                    // A message older than the last accepted one is dropped, except that the fixed
                    // value 1369026860000L always passes and never becomes the stored baseline.
                    // For example, with 2000 stored, 1500 is dropped and 2500 is applied and
                    // stored. The baseline is a static field in MattCmdUtil, shared with other
                    // code that uses it.
                    if (!(mEventTimestamp != 1369026860000L && mEventTimestamp < MattCmdUtil.vboxVolumeTimestamp)) {//消息时间戳小于本地时间戳,不做响应
                        if (mEventTimestamp != 1369026860000L)
                            MattCmdUtil.vboxVolumeTimestamp = mEventTimestamp;
                        volume = (int) position2;
                        tv_volume.setText(String.valueOf(position2));
                    } else {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    }
                    break;

                /*
                 * 语音唤醒
                 */
                case 0x12:
                    // The mic setting is ordered against MattCmdUtil.powerTimestamp, using the
                    // same accept and store rule as the volume case.
                    if (!(mEventTimestamp != 1369026860000L && mEventTimestamp < MattCmdUtil.powerTimestamp)) {//消息时间戳小于本地时间戳,不做响应
                        if (mEventTimestamp != 1369026860000L)
                            MattCmdUtil.powerTimestamp = mEventTimestamp;
                        // Any value byte other than 0x01 counts as off.
                        speakerOpen = position2 == 0x01;
                        switch_speaker.setChecked(speakerOpen);
                    } else {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @description 获取MQTT 服务绑定对象
     */
    private void getMqttServiceBinder() {
        // Binding with BIND_AUTO_CREATE starts MqttService if it is not already running.
        mqttConnection = new MqttConnection();
        Intent gattServiceIntent = new Intent(this, MqttService.class);
        bindService(gattServiceIntent, mqttConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not bound; the
        // catch keeps onDestroy from crashing in that case.
        try {
            unbindService(mqttConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MqttConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected():收到代理人对象");
            mqttBinder = (MqttService.LocalBinder) iBinder;
            // The status query goes out as soon as the binder is available; the controls stay
            // inactive until a full-state event arrives.
            publish(MattCmdUtil.getQueryStatus(mDevice.getAudioMacAddress()));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected():绑定服务被意外关闭..." + componentName.getClassName());
        }
    }

    private void publish(byte[] data) {
        // Sends the raw command bytes through the bound service, so onServiceConnected must
        // already have stored the binder.
        mqttBinder.sendData(data);
    }
}
