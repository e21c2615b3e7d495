/*
 * Reads and changes three level settings (vibrate, response and sound) on a connected Bluetooth
 * pillow. initData takes the Device from the intent and looks up its BleConnection. All commands
 * and parsed replies go through one main-thread Handler that shares the three level fields with
 * the UI. Characteristic data is passed to PillowDataParser along with that handler, and replies
 * in known shapes update the fields and labels. Choices made in a wheel dialog update a field and
 * queue a command. Turning Bluetooth off or losing the connection closes the page.
 */
package com.hj.app.combest.ui.device.pillow;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.BleConnection;

import com.hj.app.combest.R;
import com.hj.app.combest.device.pillow.PillowCommands;
import com.hj.app.combest.device.pillow.PillowDataParser;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.wheel.WheelLevelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PillowSettingsActivity extends BaseActivity {

	private static final int GET_STATUS = 1; //获取设备状态
	private static final int SET_VIBRATE = 2; //设置震动模式
	private static final int SET_SNORE_AND_NOISE = 3; //设置打鼾模式和噪音等级
	private RelativeLayout rl_vibrate;
	private RelativeLayout rl_response;
	private RelativeLayout rl_sound;
	private TextView tv_lv_vibrate;
	private TextView tv_lv_response;
	private TextView tv_lv_sound;
	/**
	 * Each level defaults to 1 until a device reply or a wheel choice replaces it.
	 */
	private int lvVibrate = 1;
	private int lvResponse = 1;
	private int lvSound = 1;
	/**
	 * The strings "1" to "9" shown by every wheel dialog; list index = level − 1.
	 */
	private List<String> data;
	private Handler handlerStatus;
	private WheelLevelDialog vibrateDialog;
	private WheelLevelDialog responseDialog;
	private WheelLevelDialog soundDialog;
	private BleConnection connection;
	/**
	 * The flag matches the number each dialog was built with: 1 vibrate, 2 response, 3 sound.
	 * Flags 2 and 3 both send one range command with lvResponse and lvSound, so changing one level
	 * resends the other's current value.
	 */
	private WheelLevelDialog.OnLevelConfirmListener onLevelConfirmListener = new WheelLevelDialog.OnLevelConfirmListener() {

		@Override
		public void setLevel(int flag, int level) {

			switch (flag) {
				case 1:
					lvVibrate = level;
					handlerStatus.sendEmptyMessage(SET_VIBRATE);
					break;
				case 2:
					lvResponse = level;
					handlerStatus.sendEmptyMessage(SET_SNORE_AND_NOISE);
					break;
				case 3:
					lvSound = level;
					handlerStatus.sendEmptyMessage(SET_SNORE_AND_NOISE);
					break;
			}
		}
	};

	/**
	 * Finds the wheel index of a label's text, e.g. "5" gives 4. Text that is not "1" to "9", such
	 * as an empty label, gives 0, so the wheel starts at level 1.
	 */
	private int getPosition(String lv, List<String> data) {

		for (int i = 0; i < data.size(); i++) {
			if (lv.equals(data.get(i))) {
				return i;
			}
		}
		return 0;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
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
					// Messages with what 6 carry a byte array in obj. Only the two frame shapes
					// tested below change the levels; anything else is just logged.
					case 6: {
						Log.e(TAG, "handleMessage: " + Arrays.toString((byte[]) msg.obj));
						byte[] b = (byte[]) msg.obj;
						if (b.length == 9 && b[2] == 0x0a && b[3] == 0x01) {
							// The bytes are signed, so a byte value above 0x7F would give a
							// negative level.
							lvVibrate = b[4];
							lvResponse = b[5];
							lvSound = b[6];
							tv_lv_vibrate.setText(String.valueOf(lvVibrate));
							tv_lv_response.setText(String.valueOf(lvResponse));
							tv_lv_sound.setText(String.valueOf(lvSound));
						}
						else if (b.length == 8 && b[0] == 0x55 && b[1] == (byte) 0xAA && b[6] == 0x0D && b[7] == 0x0A) {
							lvResponse = b[4];
							lvSound = b[5];
							tv_lv_response.setText(String.valueOf(lvResponse));
							tv_lv_sound.setText(String.valueOf(lvSound));
						}
						break;
					}
				}
			}
		};
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void BluetoothStateChanged(cn.zfs.blelib.event.BleEvent.BluetoothStateEvent event) {
		if (event.state == BluetoothAdapter.STATE_OFF) {
			Log.e(TAG, "STATE_OFF");
			showToast("蓝牙已关闭");
			finish();
		}
	}

	@Override
	public void initData() {
		data = new ArrayList<>();
		for (int i = 1; i <= 9; i++) {
			data.add(String.valueOf(i));
		}
		Device device = getIntent().getParcelableExtra("device");
		connection = BleManager.getInstance().getConnection(device);
	}

	@Override
	public void initListeners() {
		rl_vibrate.setOnClickListener(this);
		rl_response.setOnClickListener(this);
		rl_sound.setOnClickListener(this);
	}

	@Override
	public void initViews() {

		rl_vibrate = (RelativeLayout) findViewById(R.id.rl_vibrate);
		rl_response = (RelativeLayout) findViewById(R.id.rl_response);
		rl_sound = (RelativeLayout) findViewById(R.id.rl_sound);
		tv_lv_vibrate = (TextView) findViewById(R.id.tv_lv_vibrate);
		tv_lv_response = (TextView) findViewById(R.id.tv_lv_response);
		tv_lv_sound = (TextView) findViewById(R.id.tv_lv_sound);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCharacteristicChanged(cn.zfs.blelib.event.BleEvent.CharacteristicChangedEvent event) {
		PillowDataParser.onDataReceived(event.characteristic.getValue(), handlerStatus);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int originalPosition;
		switch (view.getId()) {
			case R.id.rl_vibrate:
				originalPosition = getPosition(tv_lv_vibrate.getText().toString().trim(), data);
				// Each dialog is created on first use and then reused; a reused dialog only has
				// its starting index reset from the label's current text.
				if (vibrateDialog == null) {
					vibrateDialog = new WheelLevelDialog(this
							, tv_lv_vibrate, 1
							, originalPosition, data)
							.setOnLevelConfirmListener(onLevelConfirmListener);
				}
				else {
					vibrateDialog.setOriginalPosition(originalPosition);
				}
				vibrateDialog.showLevelDialog();
				break;
			case R.id.rl_response:
				originalPosition = getPosition(tv_lv_response.getText().toString().trim(), data);
				if (responseDialog == null) {
					responseDialog = new WheelLevelDialog(this
							, tv_lv_response, 2
							, originalPosition, data)
							.setOnLevelConfirmListener(onLevelConfirmListener);
				}
				else {
					responseDialog.setOriginalPosition(originalPosition);
				}
				responseDialog.showLevelDialog();
				break;
			case R.id.rl_sound:
				originalPosition = getPosition(tv_lv_sound.getText().toString().trim(), data);
				if (soundDialog == null) {
					soundDialog = new WheelLevelDialog(this
							, tv_lv_sound, 3
							, originalPosition, data)
							.setOnLevelConfirmListener(onLevelConfirmListener);
				}
				else {
					soundDialog.setOriginalPosition(originalPosition);
				}
				soundDialog.showLevelDialog();
				break;
		}
	}

	/**
	 * 连接状态变化时触发，断开时关闭页面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectionStateChange(cn.zfs.blelib.event.BleEvent.ConnectionStateEvent event) {
		// Only state 0 closes the page; other connection states are ignored.
		if (event.state == 0) {
			Log.e(TAG, "连接断开");
			showToast("连接已断开");
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pillow_settings);
		super.onCreate(savedInstanceState);
		// The handler must exist before GET_STATUS is sent on the next line.
		initHandler();
		handlerStatus.sendEmptyMessage(GET_STATUS);
		// The connection and Bluetooth state handlers only receive events after this registration,
		// which onDestroy undoes.
		BleManager.getInstance().registerSubscriber(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BleManager.getInstance().unregisterSubscriber(this);
	}

	@Override
	public void onError(String msg, int errorCode) {

	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void setHeader() {
		super.setHeader();
		tv_title.setText(R.string.settings);
		iv_left.setVisibility(View.VISIBLE);
	}
}
