/*
 * Shows and changes a mattress speaker's voice-wake switch and volume. initData takes a snapshot
 * of MattressStatusHolder and reads the intent extras, and initViews draws that snapshot. Each tap
 * sends a command over one of two routes: an MQTT publish through the bound MqttService when the
 * MQTT flag and an audio MAC address were both supplied, otherwise an event from MattressCommands.
 * Incoming MattressStatus events overwrite the local state and the widgets. The service is bound
 * in onCreate and unbound in onDestroy.
 */
package com.hj.app.combest.ui.device.mattress;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mattress.controller.MattressCommands;
import com.hj.app.combest.device.mattress.controller.MattressStatusHolder;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressCommandUtil;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.SpeakerVolumePickerPopWindow;

import org.greenrobot.eventbus.Subscribe;

public class MattressSpeakerControllerActivity extends BaseActivity {

    private CustomSwitch switch_speaker;
    private RelativeLayout rl_volume;
    private TextView tv_volume;

    /**
     * Intent extra keys read in initData: one for a boolean that selects MQTT, one for the MAC
     * address that MQTT commands target.
     */
    public static final String MqttFlag = "Speaker_MqttFlag";
    public static final String AudioMacAddress = "Speaker_audioMacAddress";
    private boolean mqttFlag = false;

    private String audioMacAddress;

    private boolean speakerOpen;
    private int volume;
    /**
     * Snapshot taken in initData of whether MattressStatusHolder had a status. Status events do
     * not change it; only a repeated initData can flip it to true.
     */
    private boolean connected;
    /**
     * Set by a switch tap and cleared by the next status event, so the on/off toast follows only
     * user toggles, not unrelated status pushes.
     */
    private boolean showSwitchToastFlag = false;

    /**
     * Null until onServiceConnected delivers the binder, which publish uses.
     */
    private MqttService.LocalBinder mqttBinder;
    private MqttConnection mqttConnection;

    @Override
    public void initData() {
        // A null status is treated as the mattress being offline, and speakerOpen and volume keep
        // their defaults (false, 0).
        MattressStatus mattressStatus = MattressStatusHolder.getStatus();
        if (null == mattressStatus) {
            connected = false;
        } else {
            connected = true;
            speakerOpen = mattressStatus.isVbox_mic_switch();
            volume = mattressStatus.getVbox_volume();
        }
        mqttFlag = getIntent().getBooleanExtra(MqttFlag,false);
        audioMacAddress = getIntent().getStringExtra(AudioMacAddress);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int errorCode) {

    }

    @Override
    public void initListeners() {
        switch_speaker.setOnClickListener(this);
        rl_volume.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        switch_speaker = findViewById(R.id.switch_speaker);
        rl_volume = findViewById(R.id.rl_volume);
        tv_volume = findViewById(R.id.tv_volume);

        // Relies on initData having already filled speakerOpen and volume.
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("音箱控制");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_volume:
                if (connected){
                    // The picker callback stores the chosen volume locally before sending it, so
                    // it starts at the latest value when opened again.
                    SpeakerVolumePickerPopWindow popWindow = new SpeakerVolumePickerPopWindow.Builder(this,volume -> {
                        tv_volume.setText(String.valueOf(volume));
                        this.volume = volume;
                        // MQTT needs both the flag and a non-empty MAC; for example, flag true
                        // with a null MAC falls back to the MattressCommands event.
                        if (mqttFlag && !TextUtils.isEmpty(audioMacAddress)) {
                            publish(MattressCommandUtil.setLoudspeakerVolume(audioMacAddress,volume));
                        } else {
                            MattressCommands.postEvent(MattressCommands.voiceVolumeCommand(volume));
                        }
                    })
                            .volumeChoose(volume)
                            .build();

                    popWindow.showPopWin(this);
                } else {
                    showToast("床垫不在线");
                    // Reads the holder again, so a later tap can succeed once a status exists.
                    initData();
                }
                break;
            case R.id.switch_speaker:
                showSwitchToastFlag = true;
                if (connected){
                    // Toggled optimistically; the next MattressStatus event replaces it with the
                    // device's reported state.
                    speakerOpen = !speakerOpen;
                    if (mqttFlag && !TextUtils.isEmpty(audioMacAddress)) {
                        publish(MattressCommandUtil.setLoudspeakerOpen(audioMacAddress,speakerOpen));
                    } else {
                        MattressCommands.postEvent(MattressCommands.voiceMicSwitchCommand(speakerOpen));
                    }
                } else {
                    showToast("床垫不在线");
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_speaker_controller);
        super.onCreate(savedInstanceState);
        getMqttServiceBinder();
    }

    @Subscribe
    public void onEventMainThread(MattressStatus mattressStatus){
        // Device-reported values win over any local change, and the widgets are redrawn from them.
        speakerOpen = mattressStatus.isVbox_mic_switch();
        volume = mattressStatus.getVbox_volume();
        switch_speaker.setChecked(speakerOpen);
        tv_volume.setText(String.valueOf(volume));
        if (showSwitchToastFlag){
            if (speakerOpen){
                showToast("语音唤醒功能已开启");
            }else {
                showToast("语音唤醒功能已关闭");
            }
            showSwitchToastFlag = false;
        }
    }

    private void getMqttServiceBinder() {
        Intent mqttServiceIntent = new Intent(this, MqttService.class);
        mqttConnection = new MqttConnection();
        // BIND_AUTO_CREATE starts MqttService if it is not running. The binder arrives later,
        // asynchronously, in MqttConnection.
        bindService(mqttServiceIntent, mqttConnection, Service.BIND_AUTO_CREATE);
    }

    private class MqttConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected():收到代理人对象");
            mqttBinder = (MqttService.LocalBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected():绑定服务被意外关闭..." + name.getClassName());
        }
    }

    private void publish(byte[] data) {
        // Hands the encoded command bytes to the service's sendData.
        mqttBinder.sendData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when the connection is not registered, so
        // the exception is caught to keep onDestroy from crashing.
        try {
            unbindService(mqttConnection);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
