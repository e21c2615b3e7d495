/*
 * Shows and edits a pillow device's vibration, snore-response and sound levels over a BLE
 * connection, plus an asleep-time level that is kept locally. onCreate builds a main-thread
 * Handler and queues GET_STATUS, which sends the start command. Incoming characteristic bytes go
 * through PillowDataParser together with that same Handler, and a message with what 6 carries a
 * raw byte frame that refreshes the fields and labels. The pickers first store the chosen value in
 * a field and then post SET_VIBRATE or SET_SNORE_AND_NOISE, so each command reads the current
 * fields when it is handled. A lost connection or Bluetooth turning off closes the screen.
 */
package com.hj.app.combest.ui.device.pillow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.EventType;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.event.BleEvent;

import com.hj.app.combest.R;
import com.hj.app.combest.device.pillow.PillowCommands;
import com.hj.app.combest.device.pillow.PillowDataParser;
import com.hj.app.combest.device.pillow.PillowLevelHolder;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.pop.AsleepTimePickerPopWindow;
import com.hj.app.combest.view.pop.NumberPickerPopWindow;
import com.hj.app.combest.view.pop.StopSnoreLevelPickerPopWindow;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPillowSettingsActivity extends BaseActivity {
    private TextView tv_lv_vibrate, tv_lv_response, tv_lv_sound, tv_time;
    private RelativeLayout rl_vibrate, rl_response, rl_sound, rl_time_to_asleep;

    /**
     * These levels default to 1 until a status frame arrives, and they are exactly what the
     * Handler sends to the device.
     */
    private int lvVibrate = 1;
    private int lvResponse = 1;
    private int lvSound = 1;
    /**
     * A lower response value means a higher intervention level, matching showStopSnoreLevel's
     * thresholds: 3 shows as 高, 5 as 中 and 9 as 低, so a picked level survives a round trip through
     * a status frame.
     */
    private final int STOP_SNORE_LOW = 9;
    private final int STOP_SNORE_MIDDLE = 5;
    private final int STOP_SNORE_HIGH = 3;
    /**
     * These bound the vibration picker; initData lowers minVibrate to 0 for one model.
     */
    private int minVibrate = 1, maxVibrate = 9;

    /**
     * These codes are sent by this class itself, while code 6 marks raw frames handled in
     * initHandler.
     */
    private static final int GET_STATUS = 1;
    private static final int SET_VIBRATE = 2;
    private static final int SET_SNORE_AND_NOISE = 3;
    private BleConnection connection;
    private Handler handlerStatus;

    @Override
    public void onError(String deviceName, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pillow_settings);
        super.onCreate(savedInstanceState);
        // The Handler must exist before the next line sends to it, otherwise handlerStatus would
        // still be null.
        initHandler();
        handlerStatus.sendEmptyMessage(GET_STATUS);
        // Registration lets the @Subscribe methods below receive BLE events, and it is undone in
        // onDestroy.
        BleManager.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.getInstance().unregisterSubscriber(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.settings);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        Device dev = (Device) getIntent().getParcelableExtra("device");
        // Every command the Handler sends goes through this connection, which is looked up from
        // the "device" extra.
        connection = BleManager.getInstance().getConnection(dev);
        com.hj.app.combest.biz.device.bean.Device dataDevice = (com.hj.app.combest.biz.device.bean.Device) getIntent().getSerializableExtra("dataDevice");
        if (dataDevice != null) {
            // Only the "SNORE_24" model allows vibration level 0, and a missing dataDevice keeps
            // the minimum at 1.
            boolean b = "SNORE_24".equals(dataDevice.getModels());
            if (b) {
                minVibrate = 0;
            }
        }
    }

    @Override
    public void initListeners() {
        rl_vibrate.setOnClickListener(this);
        rl_response.setOnClickListener(this);
        rl_sound.setOnClickListener(this);
        rl_time_to_asleep.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // here, so label updates in handleMessage run on the UI thread.
        handlerStatus = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GET_STATUS:
                        PillowCommands.sendStart(connection);
                        break;
                    case SET_VIBRATE:
                        PillowCommands.sendMode(connection, lvVibrate);
                        break;
                    case SET_SNORE_AND_NOISE:
                        PillowCommands.sendRange(connection, lvResponse, lvSound);
                        break;
                    case 6:
                        Log.e(TAG, "handleMessage: " + Arrays.toString((byte[]) msg.obj));
                        byte[] data = ((byte[]) msg.obj);
                        // A nine-byte frame with 0x0a and 1 at indexes 2 and 3 is a full status.
                        // Bytes 4, 5 and 6 give vibrate, response and sound; for example 4, 5, 2
                        // shows vibrate 4, response 中 and sound 2.
                        if (data.length == 9 && data[2] == 0x0a && data[3] == 1) {
                            lvVibrate = data[4];
                            lvResponse = data[5];
                            lvSound = data[6];
                            tv_lv_vibrate.setText(String.valueOf(lvVibrate));
                            showStopSnoreLevel();
                            tv_lv_sound.setText(String.valueOf(lvSound));
                        } else if (data.length == 8 && data[0] == (byte) 0x55 && data[1] == (byte) 0xaa && data[6] == 0x0d && data[7] == 0x0a) {
                            lvResponse = data[4];
                            lvSound = data[5];
                            showStopSnoreLevel();
                            tv_lv_sound.setText(String.valueOf(lvSound));
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        rl_vibrate = findViewById(R.id.rl_vibrate);
        rl_response = findViewById(R.id.rl_response);
        rl_sound = findViewById(R.id.rl_sound);
        rl_time_to_asleep = findViewById(R.id.rl_time_to_asleep);

        tv_lv_vibrate = findViewById(R.id.tv_lv_vibrate);
        tv_lv_response = findViewById(R.id.tv_lv_response);
        tv_lv_sound = findViewById(R.id.tv_lv_sound);
        tv_time = findViewById(R.id.tv_time);
        // The asleep-time label comes from PillowLevelHolder and not from the device.
        tv_time.setText(String.valueOf(PillowLevelHolder.getLevel()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_vibrate:
                NumberPickerPopWindow.Builder builder1 = new NumberPickerPopWindow.Builder(this, new NumberPickerPopWindow.OnNumberPickedListener() {
                    @Override
                    public void onNumberPickCompleted(int number) {
                        lvVibrate = number;
                        tv_lv_vibrate.setText(String.valueOf(number));
                        handlerStatus.sendEmptyMessage(SET_VIBRATE);
                    }
                });
                // The picker starts on the current level. The listener stores the pick before
                // posting SET_VIBRATE, so sendMode sends the new value.
                builder1.minNumber(minVibrate).maxNumber(maxVibrate)
                        .numberChose(lvVibrate)
                        .desc("等级越高，震动越大")
                        .viewTextSize(30)
                        .build()
                        .showPopWin(this);
                break;

            case R.id.rl_response:
                // The label's current text preselects the level in the picker.
                String str0 = tv_lv_response.getText().toString().trim();
                StopSnoreLevelPickerPopWindow.Builder builder2 = new StopSnoreLevelPickerPopWindow.Builder(this, new StopSnoreLevelPickerPopWindow.OnLevelPickedListener() {
                    @Override
                    public void onLevelPickCompleted(String pickedLevel) {
                        tv_lv_response.setText(pickedLevel);
                        // A label other than 高, 中 or 低 leaves lvResponse unchanged, but the range
                        // command is still sent.
                        switch (pickedLevel) {
                            case "高":
                                lvResponse = STOP_SNORE_HIGH;
                                break;
                            case "中":
                                lvResponse = STOP_SNORE_MIDDLE;
                                break;
                            case "低":
                                lvResponse = STOP_SNORE_LOW;
                                break;
                        }
                        handlerStatus.sendEmptyMessage(SET_SNORE_AND_NOISE);
                    }
                });
                builder2.levelChose(str0)
                        .desc("设置干预频率")
                        .build()
                        .showPopWin(this);
                break;
            case R.id.rl_sound:
                NumberPickerPopWindow.Builder builder3 = new NumberPickerPopWindow.Builder(this, new NumberPickerPopWindow.OnNumberPickedListener() {
                    @Override
                    public void onNumberPickCompleted(int number) {
                        // Sound and response travel together in one sendRange command, so changing
                        // either one resends both.
                        lvSound = number;
                        tv_lv_sound.setText(String.valueOf(number));
                        handlerStatus.sendEmptyMessage(SET_SNORE_AND_NOISE);
                    }
                });
                // Only a minimum of 1 is set here, so the upper bound is whatever the picker uses
                // by default.
                builder3.minNumber(1).numberChose(lvSound)
                        .viewTextSize(30)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.rl_time_to_asleep:
                new AsleepTimePickerPopWindow.Builder(this, level -> {
                    // Picking the same level does nothing. A new level is stored in
                    // PillowLevelHolder and announced on the default EventBus, and no BLE command
                    // is sent.
                    if (level == PillowLevelHolder.getLevel()) return;
                    PillowLevelHolder.setLevel(level);
                    tv_time.setText(String.valueOf(level));
                    EventBus.getDefault().post(EventType.UPDATE_ASLEEP_TIME);
                }).timeChoose(PillowLevelHolder.getLevel())
                        .desc("设置入睡时长(分)")
                        .build()
                        .showPopWin(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
        byte[] value = event.characteristic.getValue();
        // Passing the Handler lets the parser return its results as Handler messages, such as the
        // what-6 frames handled above.
        PillowDataParser.onDataReceived(value, handlerStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStateChange(BleEvent.ConnectionStateEvent event) {
        int connectionState = event.state;
        // State 0 is treated as a disconnect, and the screen closes because no command could be
        // sent without a connection.
        if (connectionState == 0) {
            Log.e(TAG, "连接断开");
            showToast("连接已断开");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BluetoothStateChanged(BleEvent.BluetoothStateEvent event) {
        int bleState = event.state;
        if (bleState == 10) { //STATE_OFF
            Log.e(TAG, "STATE_OFF");
            showToast("蓝牙已关闭");
            finish();
        }
    }

    private void showStopSnoreLevel() {
        String str0;
        // Thresholds map any device value onto three labels, for example 2 gives 高, 4 gives 中 and
        // 7 gives 低.
        if (lvResponse <= 3) str0 = "高";
        else if (lvResponse <= 5) str0 = "中";
        else str0 = "低";
        tv_lv_response.setText(str0);
    }
}
