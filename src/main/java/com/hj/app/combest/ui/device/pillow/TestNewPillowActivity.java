/*
 * Screen for a Bluetooth LE sleep pillow: it scans for the device whose MAC matches the device
 * passed in the intent, connects, enables notifications, sets the device clock, queries stored
 * sleep data and turns the parsed result into nightly reports that it shows and uploads through
 * PillowDataPresenter. Events from the BLE library arrive through EventBus subscribers and drive
 * an Android Handler whose numbered messages order the sync steps and the loading and wave
 * animations. When scanning, connecting or syncing fails or yields nothing, it falls back to the
 * latest server data, and setPillowData decides whether to show it at once or hold it until the
 * connection attempt ends. Each device's asleep time point and time to asleep are kept in one
 * comma-separated preference string of MAC_point_minutes entries, which saveSettings rewrites.
 */
package com.hj.app.combest.ui.device.pillow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.zfs.blelib.core.BleConnection;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.BleRequest;
import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.event.BleEvent;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.ImageShareBean;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.hj.app.combest.biz.device.presenter.PillowDataPresenter;
import com.hj.app.combest.biz.device.view.IPillowDataView;
import com.hj.app.combest.device.pillow.PillowCommands;
import com.hj.app.combest.device.pillow.PillowDataParser;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.hj.app.combest.device.pillow.PillowLevelHolder;
import com.hj.app.combest.ui.device.bra.BleSettings;
import com.hj.app.combest.ui.device.bra.CheckPermissionsActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.animation.AnimationHelper;
import com.hj.app.combest.view.PillowDataViewNew;
import com.hj.app.combest.view.pop.PillowDataSharePopWindow;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;
import app.common.EventType;
import app.common.PermissionGroups;
import service.ServiceLocator;
import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view (upload, query, update and share callbacks) and as the data view's
 * listener for date picks, asleep and awake edits, and poster clicks.
 */
public class TestNewPillowActivity extends CheckPermissionsActivity implements IPillowDataView,
		PillowDataViewNew.OnDateSelectListener {

	/**
	 * BLE device taken from the scan result whose address matches dataDevice; null until then.
	 * onResume rescans unless its connectionState is 5, and the settings button passes it on.
	 */
	private Device mDevice;
	private Handler mHandler;
	/**
	 * Fetched only when the connection reaches state 5, so handler messages 1 and 2 rely on that
	 * state having been reached.
	 */
	private BleConnection connection; // 用于向设备发送命令
	/**
	 * Output of splitReport; the last element is the one shown, and the filtered list is uploaded.
	 */
	private List<ReportDtoForPillow> realReportDtos; // 处理后的所有睡眠报告数据
	/**
	 * Lets onResume try to enable Bluetooth once; a later pass with Bluetooth still off finishes
	 * the screen. The connect button sets it back to true.
	 */
	private boolean firstRequestOpenBle = true; // 是否是第一次请求打开蓝牙
	
	private static final int PERMISSION_STORAGE = 100;
	/**
	 * Handler codes start at 1006 and so stay apart from the plain codes 1 to 5 that the sync
	 * steps use.
	 */
	public static final int START_LOAD_ANIM = 1006;
	public static final int STOP_LOAD_ANIM = 1007;
	public static final int CONNECT_FAILED_OR_SYNC_NO_DATA = 1008;
	public static final int SEARCH_TO_CONNECT_FAIL = 1009;
	public static final int START_SCHUMANN_WAVE_ANIM = 1010;
	public static final int STOP_SCHUMANN_WAVE_ANIM = 1011;

	/**
	 * True from START_LOAD_ANIM until STOP_LOAD_ANIM; while true, setPillowData stores server data
	 * in lastLoadSuccessData instead of showing it.
	 */
	private boolean isConnecting = false;
	private boolean connected = false;
	private LinearLayout ll_status; // 连接状态条
	private TextView tv_status;
	private Button btn_connect;
	private LinearLayout ll_connect_state; // 包裹 连接相关 的视图
	private ImageView iv_connect_state;
	private ImageView iv_no_data;
	private AnimationHelper.FrameAnimation connectLoadAnim;
	private LinearLayout ll_start_sleep;
	private ImageView iv_start_sleep;
	private ImageView iv_schumann_wave;
	private AnimationHelper.FrameAnimation schumannWaveAnim;
	private PillowDataViewNew view_pillow_data_new; // 最新的数据显示
	
	/**
	 * Server data that arrived while a connection was still in progress;
	 * CONNECT_FAILED_OR_SYNC_NO_DATA shows it once the attempt fails.
	 */
	private List<PillowReportData> lastLoadSuccessData;
	/**
	 * Marks whether the pending server request was for the latest data (true) or for one date
	 * (false), so an empty answer shows the no-data view rather than a toast.
	 */
	private boolean isGetLastData = false;
	/**
	 * Set once any non-empty server list arrives; after that the fallback toasts stop and failures
	 * reuse lastLoadSuccessData.
	 */
	private boolean ifHaveLoadDataSuccess = false;
	
	private String lastSyncDataDate; // 最后同步数据的日期
	/**
	 * Stops showData from restarting the fade while one is already running.
	 */
	private boolean isDisappearing = false; // 是否处于消失动画中
	private AlphaAnimation appearAnimation;
	private AlphaAnimation disappearAnimation;
	/**
	 * Set in handler message 5 when the last night's list has at least 18 entries; it decides
	 * whether onSuccess fetches the server copy and whether setPillowData appends the local
	 * report.
	 */
	private boolean isSyncLastData3Hours = false; // 最后一组同步数据是否达到3小时
	
	private com.hj.app.combest.biz.device.bean.Device dataDevice;

	private PillowDataPresenter pillowDataPresenter;
	private PillowReportData pillowReportData;
	private AppPrefs manager;

	/**
	 * Together with mTimeToAsleep, this is the state that saveSettings writes and that initData
	 * reads back for the current MAC.
	 */
	private long mRealAsleepTimePoint; // 入睡时间
	private int mTimeToAsleep; // 入睡时长
	private String real_sleep_point_and_time_to_asleep; // 手机本地记录的所有入睡时间和入睡时长的记录
	/**
	 * When true, saveSettings replaces mSettingsString inside the stored string; when false, it
	 * appends a new entry.
	 */
	private boolean saveBefore; // 当前设备的入睡时间和入睡时长是否保存过
	
	private String originalDataString = "";

	/**
	 * The scan listener's onScanStart then posts the 10 second timeout, and the load animation
	 * hides the connect button and no-data image.
	 */
	private void doStartScan() {
		BleManager.getInstance().startScan(TestNewPillowActivity.this);
		mHandler.sendEmptyMessage(START_LOAD_ANIM);
	}

	/**
	 * Shows the failure, lets the user retry, and routes to the same fallback path as a scan
	 * timeout.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectFailed(BleEvent.ConnectFailedEvent event) {
		Log.d(TAG, "onConnectFailed: " + event.failType);
		tv_status.setText("连接失败");
		btn_connect.setVisibility(View.VISIBLE);
		showLoadLastDataTip("连接失败，正在加载历史数据...");
		mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
	}

	/**
	 * The generic failure text is set first and then replaced by the more specific text chosen by
	 * event.type, so the last setText wins.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectTimeout(BleEvent.ConnectTimeoutEvent event) {
		tv_status.setText("连接失败");
		btn_connect.setVisibility(View.VISIBLE);
		showLoadLastDataTip("连接失败，正在加载历史数据...");
		mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);

		int whichTimeOut = event.type;
		switch (whichTimeOut) {
			case 0: {
				// 扫描超时
				tv_status.setText("无法搜索到设备");
				break;
			}
			case 1: {
				// 连接超时
				tv_status.setText("无法连接设备");
				break;
			}
			default: {
				// 连接成功，但搜索服务超时
				tv_status.setText("无法发现蓝牙服务");
			}
		}
	}

	/**
	 * Only states 0, 1, 5 and 6 change fields or the UI; states 2 to 4 only log.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectionStateChange(BleEvent.ConnectionStateEvent event) {
		switch (event.state) {
			case 0: {
				// 连接断开
				Log.e(TAG, "连接断开");
				// Clearing connected keeps showData from fading the status bar, which is made
				// visible again here.
				connected = false;
				tv_right.setVisibility(View.GONE);
				ll_status.startAnimation(appearAnimation);
				ll_status.setVisibility(View.VISIBLE);

				mHandler.sendEmptyMessage(STOP_SCHUMANN_WAVE_ANIM);
				tv_status.setText("连接断开");
				btn_connect.setVisibility(View.VISIBLE);
				break;
			}
			case 1: {
				// 连接中
				Log.e(TAG, "连接中...");
				tv_status.setText("连接中...");
				break;
			}
			case 2: {
				// 已连接
				break;
			}
			case 3: {
				// 已连接，等待发现服务
				Log.e(TAG, "连接成功，等待发现服务");
				break;
			}				
			case 4: {
				// 已连接，发现服务过程中
				Log.e(TAG, "连接成功，正在发现服务...");
				break;
			}
			case 5: {
				// 已连接，并成功发现服务
				mHandler.removeMessages(SEARCH_TO_CONNECT_FAIL);
				connected = true;
				Log.e(TAG, "连接成功，并成功发现服务");
				tv_status.setText("已连接");

				connection = BleManager.getInstance().getConnection(mDevice);
				// After 100 ms the notification is enabled and message 1 runs, which sends the
				// phone time and schedules message 3 two seconds later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PillowCommands.toggleNotification(1, connection, true);
						mHandler.sendEmptyMessage(1);
					}
				}, 100);
				// The settings text in the top bar is shown only while connected; disconnect and
				// Bluetooth off hide it again.
				tv_right.setVisibility(View.VISIBLE);

				break;
			}
			case 6: {
				// 连接已释放
				connected = false;
				Log.e(TAG, "连接已释放");
			}
		}
	}

	/**
	 * Failed requests are only logged; no retry or UI change happens here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestFialed(BleEvent.RequestFailedEvent event) {
		BleRequest.BleRequestType requestType = event.requestType;
		byte[] requestData = event.requestData;
		int failType = event.failType;
		String requestId = event.requestId;
		Log.d(TAG, "onRequestFialed: " + "\nrequestType = " + requestType + "\n"
				+ "failType = " + failType + "\n" + "requestId = " + requestId + "\n"
				+ "requestData = " + Arrays.toString(requestData));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
		// Raw notification bytes go to the parser together with mHandler; handler cases 4 and 5
		// are the ones that read msg.obj as a result code and as a report.
		PillowDataParser.onDataReceived(event.characteristic.getValue(), mHandler);
	}

	/**
	 * Runs on a background thread and only logs, so it must not touch views.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onCharacteristicWrite(BleEvent.CharacteristicWriteEvent event) {
		byte[] data = event.value;
		Log.e(TAG, "写入成功" + Arrays.toString(data));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotificationChanged(BleEvent.NotificationChangedEvent event) {
		if (event.isEnabled) {
			Log.d(TAG, "开启成功");
		} else {
			Log.d(TAG, "开启失败");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void BluetoothStateChanged(BleEvent.BluetoothStateEvent event) {
		switch (event.state) {
			// Mirrors the disconnect UI, then releases the connection and marks the device as
			// state 6 so that the next onResume scans again instead of treating it as connected.
			case BluetoothAdapter.STATE_OFF: {
				Log.e(TAG, "STATE_OFF");
				connected = false;
				tv_right.setVisibility(View.GONE);
				ll_status.startAnimation(appearAnimation);
				ll_status.setVisibility(View.VISIBLE);

				mHandler.sendEmptyMessage(STOP_SCHUMANN_WAVE_ANIM);
				tv_status.setText("连接断开");
				btn_connect.setVisibility(View.VISIBLE);

				// 释放连接
				if (mDevice != null) {
					BleManager.getInstance().releaseConnection(mDevice);
					mDevice.connectionState = 6;
				}
				break;
			}
			case BluetoothAdapter.STATE_ON: {
				Log.e(TAG, "STATE_ON");
				// Calls onResume directly to restart scanning once Bluetooth is back on.
				onResume();
				break;
			}
			case BluetoothAdapter.STATE_TURNING_ON: {
				Log.e(TAG, "STATE_TURNING_ON");
				break;
			}
			case BluetoothAdapter.STATE_TURNING_OFF: {
				Log.e(TAG, "STATE_TURNING_OFF");
				break;
			}
		}
	}

	@Override
	protected void onPermissionsRequestResult(boolean isAllPermissionsGranted) {
		if (isAllPermissionsGranted) {
			BleManager.getInstance().initialize(this, new BleInitCallback() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "蓝牙初始化成功");
				}

				@Override
				public void onFail(int errCode) {
					Log.d(TAG, "蓝牙初始化失败, errorCode = " + errCode);
					switch (errCode) {
						case 1:
							Log.d(TAG, "蓝牙初始化失败, 缺少相应权限，如定位");
							break;
						case 2:
							Log.d(TAG, "蓝牙初始化失败, BluetoothManager初始化失败");
							break;
						case 3:
							Log.d(TAG, "蓝牙初始化失败, 不支持BLE");
							break;
					}
				}
			});
		}
	}

	/**
	 * Finds the device by comparing each result's address with the MAC from the intent; on a match
	 * it stops scanning and connects, and stopScan leaves the timeout to be cancelled only by
	 * state 5.
	 */
	private BleScanListener scanListener = new BleScanListener() {
		@Override
		public void onScanStart() {
			mHandler.sendEmptyMessageDelayed(SEARCH_TO_CONNECT_FAIL, 10 * 1000);
		}

		@Override
		public void onScanResult(@NonNull Device device) {
			if (device.address.equals(dataDevice.getMacAddress())) {
				mDevice = device;
				BleManager.getInstance().stopScan();
				BleManager.getInstance().connect(TestNewPillowActivity.this,
						device,
						false, null);
			}
		}

		@Override
		public void onScanStop() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pillow);
		super.onCreate(savedInstanceState);

		// The handler is created before the subscriber is registered, because every event handler
		// here posts to mHandler.
		initHandler();

		BleManager.getInstance().addScanListener(this.scanListener);
		BleManager.getInstance().registerSubscriber(this);
		BleSettings.initConfigSettings("HPM_SNORE");

		pillowDataPresenter = new PillowDataPresenter(this);
		// Also stored in the base class's presenter field, and attached so callbacks reach this
		// screen.
		presenter = pillowDataPresenter;
		pillowDataPresenter.attachView(this);
	}

	/**
	 * Builds the entry MAC_point_minutes; for MAC AA, point 5000 and 10 minutes the entry is
	 * "AA_5000_10". An existing entry is replaced in place by matching the previous
	 * mSettingsString, otherwise it is appended after a comma; mSettingsString then holds the new
	 * entry so the next call can find it.
	 */
	private void saveSettings(long realAsleepTimePoint, int timeToAsleep) {
		mRealAsleepTimePoint = realAsleepTimePoint;
		mTimeToAsleep = timeToAsleep;
		String settings = dataDevice.getMacAddress()
				+ "_" + realAsleepTimePoint + "_" + timeToAsleep;
		if (saveBefore) {
			String temp = real_sleep_point_and_time_to_asleep.replace(mSettingsString, settings);
			real_sleep_point_and_time_to_asleep = temp;
		} else {
			real_sleep_point_and_time_to_asleep += ("," + settings);
			saveBefore = true;
		}
		mSettingsString = settings;

		manager.settingPrefs().putString("real_sleep_point_and_time_to_asleep",
				real_sleep_point_and_time_to_asleep);
		Log.e(TAG, "保存的数据为 ：" + real_sleep_point_and_time_to_asleep);
	}

	private String mSettingsString;

	@Override
	public void initData() {
		dataDevice = (com.hj.app.combest.biz.device.bean.Device) getIntent().getSerializableExtra("device");
		manager = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
		real_sleep_point_and_time_to_asleep = manager.settingPrefs().getString("real_sleep_point_and_time_to_asleep", null);

		popSelectDateClicked = manager.settingPrefs().getBoolean("pillow_pop_select_date", false);
		popShowDetailClicked = manager.settingPrefs().getBoolean("pillow_pop_show_detail", false);
		popUpdateAsleepClicked = manager.settingPrefs().getBoolean("pillow_pop_update_asleep", false);
		popUpdateAwakeClicked = manager.settingPrefs().getBoolean("pillow_pop_update_awake", false);

		Log.e(TAG, "real_sleep_point_and_time_to_asleep = " + real_sleep_point_and_time_to_asleep);

		if (!TextUtils.isEmpty(real_sleep_point_and_time_to_asleep)) {
			String[] settingCache = real_sleep_point_and_time_to_asleep.split(",");
			List<String> settings = new ArrayList<>(Arrays.asList(settingCache));
			for (int i = 0; i < settings.size(); i++) {
				String string = settings.get(i);
				if (string.startsWith(dataDevice.getMacAddress())) {
					mSettingsString = string;
					saveBefore = true;
					String[] each = string.split("_");
					mRealAsleepTimePoint = Long.parseLong(each[1]);
					mTimeToAsleep = Integer.parseInt(each[2]);
					break;
				}
			}
		}

		if (!saveBefore) {
			mTimeToAsleep = 10;
			saveSettings(mRealAsleepTimePoint, mTimeToAsleep);
		}

		Log.e(TAG, "mRealAsleepTimePoint = " + mRealAsleepTimePoint);
		Log.e(TAG, "mTimeToAsleep = " + mTimeToAsleep);
		// The time to asleep is also kept in PillowLevelHolder, where the UPDATE_ASLEEP_TIME event
		// reads the changed value.
		PillowLevelHolder.setLevel(mTimeToAsleep);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1: {
						Log.e(TAG, "校时");
						PillowCommands.sendTime(connection, System.currentTimeMillis());
						mHandler.sendEmptyMessageDelayed(3, 2000);
						break;
					}
					case 2: {
						Log.e(TAG, "同步");
						PillowDataParser.resetState();
						PillowCommands.sendQuery(connection);
						mHandler.sendEmptyMessageDelayed(3, 300);
						tv_status.setText("正在同步数据...");
						break;
					}
					case 3: {
						PillowDataParser.buildAndSendReport(mHandler);
						break;
					}
					case 4: {
						int result = (Integer) msg.obj;
						// Result 0 or 1 sends the query (message 2); 3 means the device has no
						// data; any other value of 2 or more counts as a failed sync. Both failure
						// outcomes show the fallback and start the wave animation.
						if (result < 2) {
							mHandler.sendEmptyMessage(2);
						} else {
							if (result == 3) {
								tv_status.setText("暂无数据，欢迎您使用示例产品！");
								showLoadLastDataTip("暂无数据，正在加载历史数据...");
							} else {
								tv_status.setText("同步失败");
								showLoadLastDataTip("同步失败，正在加载历史数据...");
							}

							btn_connect.setVisibility(View.GONE);
							mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
							mHandler.sendEmptyMessage(START_SCHUMANN_WAVE_ANIM);
						}
						break;
					}
					case 5: {
						PillowDataParser.resetRetryCount();
						ReportDtoForPillow report = (ReportDtoForPillow) msg.obj;
						// The raw report is split into single nights using the stored asleep time
						// point; a null or empty result is treated like "no data".
						realReportDtos = PillowDataUtil.splitReport(report, mRealAsleepTimePoint); // 处理原始数据，分出一个一个的整晚的数据
						if (realReportDtos != null && realReportDtos.size() != 0) {

							mHandler.sendEmptyMessage(STOP_LOAD_ANIM);
							tv_status.setText("同步数据成功");
							
							// Only the last night is shown, while every night kept by filterValid
							// is uploaded; lastSyncDataDate comes from its end time so a later
							// date pick can match it.
							ReportDtoForPillow p = realReportDtos.get(realReportDtos.size() - 1); // 取最后一个
							List x = p.getList();
							if (x != null && x.size() >= 18) {
								isSyncLastData3Hours = true;
							} else {
								isSyncLastData3Hours = false;
							}
							pillowReportData = PillowDataUtil.toReportDataWithGuide(p, isSyncLastData3Hours);
							lastSyncDataDate = DateUtils.formatDate(pillowReportData.getEndTime());
							showData(pillowReportData);
							uploadData(PillowDataUtil.filterValid(realReportDtos));
						} else {
							Log.e(TAG, "realReportDtos: 数据为空");
							tv_status.setText("同步成功，没有睡眠数据");
							showLoadLastDataTip("同步数据为空，正在加载历史数据...");
							mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
						}
						// Both branches fade the status bar and start the wave animation 1 ms
						// later.
						ll_status.startAnimation(disappearAnimation);
						mHandler.sendEmptyMessageDelayed(START_SCHUMANN_WAVE_ANIM, 1);
						break;
					}
					case STOP_SCHUMANN_WAVE_ANIM:
						ll_start_sleep.setVisibility(View.GONE);
						schumannWaveAnim.stop();
						break;
					case START_SCHUMANN_WAVE_ANIM:
						ll_start_sleep.setVisibility(View.VISIBLE);
						schumannWaveAnim.start();
						break;
					case STOP_LOAD_ANIM:
						isConnecting = false;
						connectLoadAnim.stop();
						iv_connect_state.setVisibility(View.GONE);
						break;
					case START_LOAD_ANIM:
						tv_status.setText("正在连接...");
						btn_connect.setVisibility(View.GONE);
						iv_no_data.setVisibility(View.GONE);
						tv_right.setVisibility(View.GONE);
						iv_connect_state.setVisibility(View.VISIBLE);
						ll_connect_state.setVisibility(View.VISIBLE);
						isConnecting = true;
						connectLoadAnim.start();
						break;
					case CONNECT_FAILED_OR_SYNC_NO_DATA:
						// STOP_LOAD_ANIM is posted, not run inline, so it takes effect after this
						// message. Server data already loaded is shown from the stash; otherwise
						// the no-data view appears and the latest data is requested.
						PillowDataParser.resetRetryCount();
						sendEmptyMessage(STOP_LOAD_ANIM);
						if (ifHaveLoadDataSuccess) {
							if (lastLoadSuccessData != null && lastLoadSuccessData.size() != 0) {
								showData(lastLoadSuccessData);
								shareDataId = lastLoadSuccessData.get(0).getId();
							} else {
								ll_connect_state.setVisibility(View.GONE);
							}
						} else {
							showNoDataState();
							getLastData();
						}

						break;
					// Fires 10 s after the scan starts unless state 5 removed it; it stops the
					// scan and joins the common failure path.
					case SEARCH_TO_CONNECT_FAIL: {
						tv_status.setText("连接失败");
						btn_connect.setVisibility(View.VISIBLE);
						BleManager.getInstance().stopScan();
						showLoadLastDataTip("连接失败，正在加载历史数据...");
						mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
						break;
					}
				}
			}
		};
	}

	/**
	 * Toasts only until server data has loaded once, so later failures stay quiet.
	 */
	private void showLoadLastDataTip(String tip) {
		if (!ifHaveLoadDataSuccess) {
			showToast(tip);
		}
	}

	private void showNoDataState() {
		ll_connect_state.setVisibility(View.VISIBLE);
		iv_connect_state.setVisibility(View.GONE);
		iv_no_data.setVisibility(View.VISIBLE);
	}

	@Override
	public void setHeader() {
		super.setHeader();
		tv_title.setText(dataDevice.getProductName());
		iv_left.setVisibility(View.VISIBLE);
		tv_right.setText("设置");
	}

	@Override
	public void initListeners() {
		btn_connect.setOnClickListener(TestNewPillowActivity.this);
		iv_start_sleep.setOnClickListener(TestNewPillowActivity.this);
		appearAnimation = new AlphaAnimation(0, 1);
		// Both fades last 1 ms, so they act as near-instant show and hide; the end of the fade-out
		// is what sets ll_status to GONE.
		appearAnimation.setDuration(1);
		disappearAnimation = new AlphaAnimation(1, 0);
		disappearAnimation.setDuration(1);
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isDisappearing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isDisappearing = false;
				ll_status.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void initViews() {
		ll_status = findViewById(R.id.ll_status);
		tv_status = findViewById(R.id.tv_status);
		btn_connect = findViewById(R.id.btn_connect);
		ll_connect_state =findViewById(R.id.ll_connect_state);
		iv_connect_state = findViewById(R.id.iv_connect_state);
		iv_no_data = findViewById(R.id.iv_no_data);
		ll_start_sleep = findViewById(R.id.ll_start_sleep);
		iv_schumann_wave = findViewById(R.id.iv_schumann_wave);
		iv_start_sleep = findViewById(R.id.iv_start_sleep);
		view_pillow_data_new = findViewById(R.id.view_pillow_data_new);
		view_pillow_data_new.setOnDateSelectListener(this);
		view_pillow_data_new.setActivity(this);

		Button button = findViewById(R.id.btn_copy_data);
		// Sends message 2 at any time and repeats the query over the current connection.
		button.setOnClickListener(v -> mHandler.sendEmptyMessage(2));
		button.setVisibility(View.VISIBLE);

		initAnim();
	}

	private void initAnim() {
		connectLoadAnim = AnimationHelper.create(R.array.anim_connect_pillow, 24)
				.attachTo(iv_connect_state);
		schumannWaveAnim = AnimationHelper.create(R.array.anim_schumann_wave, 24)
				.attachTo(iv_schumann_wave);
	}

	/**
	 * Id of the first server report shown; the poster request uses it.
	 */
	private int shareDataId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the BLE manager and stops receiving events together with the screen.
		BleManager.getInstance().release(this);
		BleManager.getInstance().unregisterSubscriber(this);
	}

	@Override
	public void onSuccess() {
		Log.e(TAG, "onSuccess: 上传止鼾枕数据");

		// After an upload, the server copy of the latest data is fetched only if the last synced
		// night reached the 18-entry threshold.
		if (isSyncLastData3Hours) {
			getLastData();
		}
	}

	@Override
	public void updateAsleepOrAwakeTimeSuccess(List<PillowReportData> reportList) {
		// Shows the first report of the updated list the server returns.
		showData(reportList.get(0));
	}

	private void getLastData() {
		isGetLastData = true;
		pillowDataPresenter.getLastData(dataDevice.getMacAddress());
	}

	/**
	 * 获取指定日期的数据
	 * @param time 毫秒
	 */
	private void getDataByDate(long time) {
		isGetLastData = false;
		pillowDataPresenter.getDataByDate(dataDevice.getId(), time);
	}

	private void uploadData(List<ReportDtoForPillow> reportList) {
		pillowDataPresenter.uploadData(dataDevice.getMacAddress(), reportList);
	}

	@Override
	public void setPillowData(List<PillowReportData> reportList) {
		if (reportList == null || reportList.size() == 0) {
			if (isTheSameDayWithLastSyncData) { // 如果是同一天，则显示设备同步到的数据
				showData(pillowReportData);
				return;
			}
			if (isGetLastData) {
				showNoDataState();
			} else {
				showToast("当天没有数据");
			}
			return;
		}
		ifHaveLoadDataSuccess = true;
		if (isConnecting) {
			lastLoadSuccessData = reportList;
		} else {
			if (isTheSameDayWithLastSyncData && !isSyncLastData3Hours) {
				reportList.add(pillowReportData);
			}
			showData(reportList);
			shareDataId = reportList.get(0).getId();
		}
	}

	/**
	 * Updated only in onDateSelect and only after a sync has set lastSyncDataDate.
	 */
	private boolean isTheSameDayWithLastSyncData; // 是否是同一天，同一天的话，没有加载到数据应该显示设备同步到的数据
	private PillowReportData showingData;

	/**
	 * Shows only the first element; a null or empty list changes nothing.
	 */
	private void showData(List<PillowReportData> reportDataList) {
		if (reportDataList != null && reportDataList.size() != 0) {
			showData(reportDataList.get(0));
		}
	}

	/**
	 * Fades the status bar only when connected and not already fading, hides the connect area, and
	 * passes the four guide flags so the data view can decide which hints to show.
	 */
	private void showData(PillowReportData reportData) {
		if (connected && !isDisappearing) {
			ll_status.startAnimation(disappearAnimation);
		}
		ll_connect_state.setVisibility(View.GONE);
		view_pillow_data_new.updateView(reportData);
		showingData = reportData;
		view_pillow_data_new.showGuide(popSelectDateClicked, popShowDetailClicked, popUpdateAsleepClicked, popUpdateAwakeClicked);
	}

	@Override
	public void onCreatePosterClick() {
		// Without storage permission the request result comes back through
		// onRequestPermissionsResult, which builds the poster only if every result was granted.
		if (ContextCompat.checkSelfPermission(TestNewPillowActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// 没有存储权限，申请
			ActivityCompat.requestPermissions(TestNewPillowActivity.this,
					PermissionGroups.STORAGE_PERMISSIONS,
					PERMISSION_STORAGE);
		} else {
			getShareImage();
		}
	}

	private void getShareImage() {
		pillowDataPresenter.getShareImage(1, shareDataId);
	}

	@Override
	public void setShareImage(ImageShareBean imageShareBean) {
		if (imageShareBean == null) {
			showToast("生成海报失败");
			return;
		}
		new PillowDataSharePopWindow(TestNewPillowActivity.this, imageShareBean.getShareImg(), imageShareBean.getShareTimes())
				.showPopWin(TestNewPillowActivity.this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_STORAGE) {
			if (getPermissionSuccess(grantResults)) {
				getShareImage();
			}
		}
	}

	/**
	 * Returns true for an empty array, since no entry is denied.
	 */
	private boolean getPermissionSuccess(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDateSelect(String date) {
		if (lastSyncDataDate != null) {
			isTheSameDayWithLastSyncData = date.equals(lastSyncDataDate);
		}
		long dateLong = DateUtils.parseDate(date, "yyyy-MM-dd").getTime();
		getDataByDate(dateLong);
	}

	@Override
	public void onAsleepTimeChange(long settingTime) {
		Log.e(TAG, "activity 回调 : " + DateUtils.formatDateTime(settingTime));
		// Id 0 marks a report that came from the device and is not on the server, so it is edited
		// locally and the stored point is updated. For a server report, the stored point changes
		// only when the report ends today, and the new time is sent to the server.
		if (showingData.getId() == 0) { // 如果是刚同步过来的数据
			saveSettings(settingTime, mTimeToAsleep);
			showingData.setBedTime(settingTime);
			showData(showingData);
		} else {
			String date = DateUtils.formatDate(showingData.getEndTime());
			String currentDate = DateUtils.formatDate(new Date().getTime());
			if (date.equals(currentDate)) { // 展示的数据是否是今天的
				saveSettings(settingTime, mTimeToAsleep);
			}
			updateAsleepAwakeTime(settingTime, null);
		}
	}

	@Override
	public void onAwakeTimeChange(long settingTime) {
		Log.e(TAG, "activity 回调 : " + DateUtils.formatDateTime(settingTime));
		// Local device reports are edited in place; server reports are updated through the
		// presenter with a null asleep time.
		if (showingData.getId() == 0) { // 如果是刚同步过来的数据
			showingData.setAwakeTime(settingTime);
			showData(showingData);
		} else {
			updateAsleepAwakeTime(null, settingTime);
		}
	}

	private void updateAsleepAwakeTime(Long asleepTime, Long awakeTime) {
		pillowDataPresenter.updateAsleepOrAwake(showingData.getId(), asleepTime, awakeTime);
	}

	@Override
	public void onError(String text, int code) {
		showToast(text);
	}

	private void reportShareTimes() {
		pillowDataPresenter.reportShare(1);
	}

	@Override
	public void onEventMainThread(EventType type) {
		switch (type) {
			case SHARE_SUCCESS:
				reportShareTimes();
				break;
			case UPDATE_ASLEEP_TIME:
				// The new asleep point moves by the change in minutes: point P, old 10 and new 15
				// give P + 5 * 60 * 1000 = P + 300000 ms.
				int timeToAsleep = PillowLevelHolder.getLevel();
				Log.e(TAG, "收到修改的入睡时长为 ：" + timeToAsleep + " 分钟");
			{
				long timePoint = mRealAsleepTimePoint + (timeToAsleep - mTimeToAsleep) * 60 * 1000;
				saveSettings(timePoint, timeToAsleep);
			}
				break;
			case PILLOW_POP_SELECT_DATE:
				// Each guide flag is set once and persisted, so initData restores it on the next
				// visit.
				popSelectDateClicked = true;
				manager.settingPrefs().putBoolean("pillow_pop_select_date", popSelectDateClicked);
				break;
			case PILLOW_POP_SHOW_DETAIL:
				popShowDetailClicked = true;
				manager.settingPrefs().putBoolean("pillow_pop_show_detail", popShowDetailClicked);
				break;
			case PILLOW_POP_UPDATE_ASLEEP:
				popUpdateAsleepClicked = true;
				manager.settingPrefs().putBoolean("pillow_pop_update_asleep", popUpdateAsleepClicked);
				break;
			case PILLOW_POP_UPDATE_AWAKE:
				popUpdateAwakeClicked = true;
				manager.settingPrefs().putBoolean("pillow_pop_update_awake", popUpdateAwakeClicked);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scanning stops when the screen leaves the foreground; onResume restarts it.
		if (BleManager.getInstance().isInitialized()) {
			BleManager.getInstance().stopScan();
		}
	}

	private boolean popUpdateAsleepClicked;
	private boolean popShowDetailClicked;
	private boolean popUpdateAwakeClicked;
	private boolean popSelectDateClicked;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_top_bar_right: {
				Intent intent = new Intent(this, NewPillowSettingsActivity.class);
				intent.putExtra("device", mDevice);
				startActivity(intent);
				break;
			}
			case R.id.iv_start_sleep: {
				Log.e(TAG, "当前点击的时间点为 : " + System.currentTimeMillis());
				// The asleep point is now plus the time to asleep; with 10 minutes it is now +
				// 600000 ms, which is saved for this device.
				long time = System.currentTimeMillis() + mTimeToAsleep * 60 * 1000;
				saveSettings(time, mTimeToAsleep);
				showToast("开始睡眠");
				break;
			}
			case R.id.btn_connect: {
				// Resets the one-time Bluetooth request so a retry may ask again, then reruns the
				// scan logic.
				firstRequestOpenBle = true;
				onResume();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens until the BLE manager is initialised. With Bluetooth on, it scans unless
		// the device is already in state 5. With it off, the first pass calls enable() and
		// finishes if that returns false; any later pass finishes the screen.
		if (BleManager.getInstance().isInitialized()) {
			if (BleManager.getInstance().isBluetoothOn()) {
				if (mDevice != null) {
					Log.e(TAG, "mDevice.connectionState: " + mDevice.connectionState);
				}
				if (mDevice == null || mDevice.connectionState != 5) {
					doStartScan();
				}
			} else {
				Log.e(TAG, "蓝牙关闭状态，请求打开蓝牙..................");
				if (firstRequestOpenBle) {
					firstRequestOpenBle = false;
					if (!BleManager.getInstance().getBluetoothAdapter().enable()) {
						showToast("您已拒绝了打开蓝牙权限，请先开启蓝牙再使用");
						finish();
					}
				} else {
					finish();
				}
			}
		}
	}
}
