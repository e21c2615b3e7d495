/*
 * Drives the screen for one pillow device. It scans over BLE for the peripheral whose address
 * matches the device passed in the launch intent, connects to it, enables notifications, sends the
 * clock and passes incoming bytes to PillowDataParser. Every protocol step and UI change runs
 * through the single main-thread Handler built in initHandler, whose numbered messages form a
 * small state machine covering time sync, query, report building, retry or failure, success and
 * animations. Synced reports are split at the stored asleep point, shown and uploaded through
 * PillowDataPresenter; when connecting or syncing fails, the latest server data is loaded instead.
 * A per-device asleep point and minutes-to-asleep are kept in one comma-separated preference
 * string, which saveSettings rewrites.
 */
package com.hj.app.combest.ui.device.pillow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.hj.app.combest.util.ByteUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.animation.AnimationHelper;
import com.hj.app.combest.view.PillowDataViewNew;
import com.hj.app.combest.view.pop.PillowDataSharePopWindow;

import app.common.EventType;
import app.common.PermissionGroups;
import app.prefs.AppPrefs;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 枕头
 */
public class NewPillowActivity extends CheckPermissionsActivity implements IPillowDataView, PillowDataViewNew.OnDateSelectListener {

    private LinearLayout ll_status;
    private TextView tv_status;
    private Button btn_connect;
    private LinearLayout ll_connect_state;
    private ImageView iv_connect_state;
    private ImageView iv_no_data;
    private LinearLayout ll_start_sleep;
    private ImageView iv_schumann_wave;
    private ImageView iv_start_sleep;
    private PillowDataViewNew view_pillow_data_new;

    /**
     * Request code for the storage permission asked before building a share poster;
     * onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_STORAGE = 100;
    /**
     * Scanned peripheral whose address matches dataDevice; null until a scan hit. Its
     * connectionState decides in onResume whether to scan again.
     */
    private Device mDevice;
    /**
     * Obtained once the library reports state 5; every PillowCommands call in this screen writes
     * through it.
     */
    private BleConnection connection;
    private PillowDataPresenter pillowDataPresenter;
    /**
     * Allows one automatic attempt to switch Bluetooth on from onResume; later resumes with
     * Bluetooth still off close the screen. The connect button sets it back to true.
     */
    private boolean firstRequestOpenBle = true;
    private AlphaAnimation disappearAnimation;
    private AlphaAnimation appearAnimation;
    /**
     * Main-thread handler created in onCreate; one switch handles both the protocol codes 1 to 5
     * and the named UI codes below.
     */
    private Handler mHandler;
    /**
     * Named codes start at 1006, clear of the protocol codes 1 to 5 handled in the same switch.
     */
    public static final int START_LOAD_ANIM = 1006;
    public static final int STOP_LOAD_ANIM = 1007;
    public static final int CONNECT_FAILED_OR_SYNC_NO_DATA = 1008;
    public static final int SEARCH_TO_CONNECT_FAIL = 1009;
    public static final int START_SCHUMANN_WAVE_ANIM = 1010;
    public static final int STOP_SCHUMANN_WAVE_ANIM = 1011;
    /**
     * True from START_LOAD_ANIM until STOP_LOAD_ANIM; while set, setPillowData caches server
     * results in lastLoadSuccessData instead of showing them.
     */
    private boolean isConnecting = false;
    private boolean connected = false;
    private AnimationHelper.FrameAnimation connectLoadAnim;
    private AnimationHelper.FrameAnimation schumannWaveAnim;
    /**
     * Set by getLastData and cleared by getDataByDate, so setPillowData can tell an empty
     * latest-data answer from an empty day.
     */
    private boolean isGetLastData = false;
    /**
     * Report currently on screen; the asleep and awake edit callbacks read its id and change its
     * times.
     */
    private PillowReportData showingData;
    /**
     * Latest report built from the device sync, kept so a same-day date selection can fall back to
     * it when the server has nothing.
     */
    private PillowReportData pillowReportData;
    /**
     * True when the date picked in the data view equals the end date of the last synced report;
     * stays false until a sync has succeeded.
     */
    private boolean isTheSameDayWithLastSyncData;
    /**
     * Set once the server has returned a non-empty list; after that the failure paths reuse cached
     * data and the history-loading toasts are suppressed.
     */
    private boolean ifHaveLoadDataSuccess = false;
    private int shareDataId;
    /**
     * Server result that arrived while connecting; CONNECT_FAILED_OR_SYNC_NO_DATA shows it later.
     */
    private List<PillowReportData> lastLoadSuccessData;
    /**
     * Stops showData from restarting the fade-out while one is already running.
     */
    private boolean isDisappearing =false;
    /**
     * True when the newest split report holds 18 or more entries. Upload success then reloads the
     * latest server data, and the local report is not appended to same-day server data.
     */
    private boolean isSyncLastData3Hours = false;
    private List<ReportDtoForPillow> realReportDtos;
    /**
     * Device record passed in the launch intent under "device"; its MAC address picks both the
     * scan target and this device's settings entry.
     */
    private com.hj.app.combest.biz.device.bean.Device dataDevice;
    /**
     * True once this device has an entry in the settings string, which makes saveSettings replace
     * the entry rather than append one.
     */
    private boolean saveBefore;
    /**
     * This device's current entry in the form MAC_timePoint_minutes; saveSettings searches for
     * this exact text when replacing.
     */
    private String mSettingsString;
    /**
     * Epoch milliseconds at which sleep is taken to begin; synced reports are split at this point.
     */
    private long mRealAsleepTimePoint;
    /**
     * Minutes the user needs to fall asleep; defaults to 10 and is mirrored into
     * PillowLevelHolder.
     */
    private int mTimeToAsleep;
    private AppPrefs manager;
    /**
     * Entries for all devices joined by commas, each in the form MAC_timePoint_minutes.
     */
    private String real_sleep_point_and_time_to_asleep;
    private String lastSyncDataDate;
    private String originalDataString = "";
    /**
     * These four flags record which guide tips the user has already acknowledged. initData loads
     * them, onEventMainThread sets them, and showData passes them to showGuide.
     */
    private boolean popSelectDateClicked;
    private boolean popShowDetailClicked;
    private boolean popUpdateAsleepClicked;
    private boolean popUpdateAwakeClicked;

    /**
     * A scan start arms a 10-second failure timer; the first result whose address matches stops
     * the scan and connects.
     */
    private BleScanListener scanListener = new BleScanListener() {
        @Override
        public void onScanStart() {
            // Only state 5 in onConnectionStateChange removes this message, so a link that stalls
            // after the scan still ends in SEARCH_TO_CONNECT_FAIL after 10 s.
            mHandler.sendEmptyMessageDelayed(SEARCH_TO_CONNECT_FAIL, 10000);
        }

        @Override
        public void onScanResult(@NonNull Device device) {
            // Exact, case-sensitive String.equals against the stored MAC; any other advertiser is
            // ignored.
            if (device.address.equals(dataDevice.getMacAddress())) {
                mDevice = device;
                BleManager.getInstance().stopScan();
                BleManager.getInstance().connect(NewPillowActivity.this, mDevice, false, null);
            }
        }

        @Override
        public void onScanStop() {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BluetoothStateChanged(BleEvent.BluetoothStateEvent e) {
        Log.d(TAG, "EventBus:BluetoothStateChanged():" + e.toString());
        switch (e.state) {
            case BluetoothAdapter.STATE_ON:
                Log.d(TAG, "STATE_ON");
                // Calls the lifecycle method directly to reuse its scan logic, so super.onResume
                // runs again as well.
                onResume();//重新请求扫描
                break;
            case BluetoothAdapter.STATE_OFF:
                Log.d(TAG, "STATE_OFF");
                connected = false;
                tv_right.setVisibility(View.GONE);
                ll_status.startAnimation(appearAnimation);
                ll_status.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(STOP_SCHUMANN_WAVE_ANIM);
                tv_status.setText("连接断开");
                btn_connect.setVisibility(View.VISIBLE);
                // After release the device is marked with state 6, so the next onResume sees a
                // state other than 5 and scans again.
                BleManager.getInstance().releaseConnection(mDevice);
                if (mDevice != null) {
                    // 连接已释放
                    mDevice.connectionState = 6;
                }
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                Log.d(TAG, "STATE_TURNING_ON");
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d(TAG, "STATE_TURNING_OFF");
                break;
        }

    }

    /**
     * The scan listener arms the 10 s timeout, and START_LOAD_ANIM switches the UI to the
     * connecting animation.
     */
    private void doStartScan() {
        BleManager.getInstance().startScan(this);
        mHandler.sendEmptyMessage(START_LOAD_ANIM);
    }

    @Override
    public void initData() {
        dataDevice = (com.hj.app.combest.biz.device.bean.Device) getIntent().getSerializableExtra("device");
        manager = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        real_sleep_point_and_time_to_asleep = manager.settingPrefs().getString("real_sleep_point_and_time_to_asleep", null);
        popSelectDateClicked = manager.settingPrefs().getBoolean("pillow_pop_select_date", false);
        popShowDetailClicked = manager.settingPrefs().getBoolean("pillow_pop_show_detail", false);
        popUpdateAsleepClicked = manager.settingPrefs().getBoolean("pillow_pop_update_asleep", false);
        popUpdateAwakeClicked = manager.settingPrefs().getBoolean("pillow_pop_update_awake", false);
        Log.d(TAG, "real_sleep_point_and_time_to_asleep = " + real_sleep_point_and_time_to_asleep);
        if (!TextUtils.isEmpty(real_sleep_point_and_time_to_asleep)) {
            String[] sleepPots = real_sleep_point_and_time_to_asleep.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(sleepPots));
            for (int i = 0; i < list.size(); i++) {
                // Splitting on "_" gives MAC, time point and minutes; for example "MAC_5000_15"
                // yields mRealAsleepTimePoint 5000 and mTimeToAsleep 15. The first matching entry
                // wins.
                String s = list.get(i);
                if (s.startsWith(dataDevice.getMacAddress())) {
                    mSettingsString = s;
                    saveBefore = true;
                    String[] strings = s.split("_");
                    // A malformed number throws NumberFormatException here, and nothing in this
                    // method catches it.
                    mRealAsleepTimePoint = Long.parseLong(strings[1]);
                    mTimeToAsleep = Integer.parseInt(strings[2]);
                    break;
                }
            }
        }
        // With no stored entry, minutes default to 10 and an entry is appended using the current
        // time point, which is still 0 at this stage.
        if (!saveBefore) {
            mTimeToAsleep = 10;
            saveSettings(mRealAsleepTimePoint, 10);
        }
        Log.d(TAG, "mRealAsleepTimePoint = " + mRealAsleepTimePoint);
        Log.d(TAG, "mTimeToAsleep = " + mTimeToAsleep);
        // UPDATE_ASLEEP_TIME later reads the edited minutes back from PillowLevelHolder and
        // compares them with mTimeToAsleep.
        PillowLevelHolder.setLevel(mTimeToAsleep);
    }

    @Override
    public void initListeners() {
        btn_connect.setOnClickListener(this);
        iv_start_sleep.setOnClickListener(this);
        // Both fades last 1 ms, so they act as an almost instant show and hide; the disappear
        // listener is what sets ll_status to GONE.
        appearAnimation = new AlphaAnimation(0f, 1f);
        appearAnimation.setDuration(1);
        disappearAnimation = new AlphaAnimation(1f, 0f);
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
        ll_connect_state = findViewById(R.id.ll_connect_state);
        iv_connect_state = findViewById(R.id.iv_connect_state);
        iv_no_data = findViewById(R.id.iv_no_data);
        ll_start_sleep = findViewById(R.id.ll_start_sleep);
        iv_schumann_wave = findViewById(R.id.iv_schumann_wave);
        iv_start_sleep = findViewById(R.id.iv_start_sleep);
        view_pillow_data_new = findViewById(R.id.view_pillow_data_new);
        view_pillow_data_new.setOnDateSelectListener(this);
        view_pillow_data_new.setActivity(this);
        initAnim();
    }

    private void initAnim() {
        // Both frame animations come from resource arrays; an exception is only logged, and any
        // animation not yet created stays null.
        try {
            connectLoadAnim = AnimationHelper.create(R.array.anim_connect_pillow, 12).attachTo(iv_connect_state);
            schumannWaveAnim = AnimationHelper.create(R.array.anim_schumann_wave, 24).attachTo(iv_schumann_wave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the in-memory point and minutes, then persists them. An existing entry is swapped
     * textually, and String.replace changes every occurrence of the old text; otherwise the new
     * entry is appended after a comma and saveBefore becomes true. Example: time 1000 with 10
     * minutes gives MAC_1000_10.
     */
    private void saveSettings(long time, int asleepTime) {
        mRealAsleepTimePoint = time;
        mTimeToAsleep = asleepTime;
        String newSettingsString = dataDevice.getMacAddress() + "_" + time + "_" + asleepTime;
        if (saveBefore) {
            real_sleep_point_and_time_to_asleep = real_sleep_point_and_time_to_asleep.replace(mSettingsString, newSettingsString);
        } else {
            real_sleep_point_and_time_to_asleep = real_sleep_point_and_time_to_asleep + "," + newSettingsString;
            saveBefore = true;
        }
        mSettingsString = newSettingsString;
        manager.settingPrefs().putString("real_sleep_point_and_time_to_asleep", real_sleep_point_and_time_to_asleep);
        Log.d(TAG, "保存的数据为 ：" + real_sleep_point_and_time_to_asleep);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // After the clock is sent, message 3 follows 2000 ms later and asks the parser
                    // to build the report.
                    case 1://校时
                        Log.d(TAG, "mHandler:校时");
                        PillowCommands.sendTime(connection, System.currentTimeMillis());
                        sendEmptyMessageDelayed(3, 2000);//延迟发送消息
                        break;
                    case 2://同步数据
                        Log.d(TAG, "mHandler:同步");
                        // Parser state is reset before each query, and report building is
                        // scheduled 1300 ms after the query is sent.
                        PillowDataParser.resetState();
                        PillowCommands.sendQuery(connection);
                        sendEmptyMessageDelayed(3, 1300);//延迟发送消息
                        tv_status.setText("正在同步数据...");
                        break;
                    case 3://接收到同步结束的指令
                        Log.d(TAG, "mHandler:SYNC_DATA_COMPLETED");
                        PillowDataParser.buildAndSendReport(mHandler);//生成并发送睡眠报告
                        break;
                    // obj holds the retry count. Counts 0 and 1 resend the query; 3 shows the
                    // no-data text, while 2 and any other value show the failure text. Both final
                    // outcomes hide the connect button, fall back to server data and show the
                    // sleep button.
                    case 4:
                        Log.d(TAG, "mHandler:SYNC_DATA_FAIL");
                        int retryCount = (int) msg.obj;
                        if (retryCount < 2) {
                            sendEmptyMessage(2);
                        } else {
                            if (retryCount == 3) {
                                tv_status.setText("暂无数据，欢迎您使用悦眠枕！");
                                showLoadLastDataTip("暂无数据，正在加载历史数据...");
                            } else {
                                tv_status.setText("同步失败");
                                showLoadLastDataTip("同步失败，正在加载历史数据...");
                            }
                            btn_connect.setVisibility(View.GONE);
                            sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                            sendEmptyMessage(START_SCHUMANN_WAVE_ANIM);
                        }
                        break;
                    // obj carries the assembled ReportDtoForPillow, which is split at
                    // mRealAsleepTimePoint. The last part is shown and the parts kept by
                    // filterValid are uploaded; an empty split falls back to server data.
                    case 5:
                        Log.d(TAG, "mHandler:SYNC_DATA_SUCCESS");
                        PillowDataParser.resetRetryCount();
                        ReportDtoForPillow r = (ReportDtoForPillow) msg.obj;
                        realReportDtos = PillowDataUtil.splitReport(r, mRealAsleepTimePoint);//分割报告
                        if (realReportDtos != null && realReportDtos.size() != 0) {
                            sendEmptyMessage(STOP_LOAD_ANIM);
                            tv_status.setText("同步数据成功");
                            // Only the last part is displayed. Its list size decides the flag: 18
                            // entries set isSyncLastData3Hours, 17 leave it false.
                            ReportDtoForPillow mReport = realReportDtos.get(realReportDtos.size() - 1);
                            List<?> list = mReport.getList();
                            if (list != null && list.size() >= 18) {
                                isSyncLastData3Hours = true;
                            } else {
                                isSyncLastData3Hours = false;
                            }
                            pillowReportData = PillowDataUtil.toReportDataWithGuide(mReport, isSyncLastData3Hours);
                            // The date of the shown report is kept for comparison in onDateSelect.
                            lastSyncDataDate = DateUtils.formatDate(pillowReportData.getEndTime());
                            showData(pillowReportData);
                            uploadData(PillowDataUtil.filterValid(realReportDtos));
                        } else {
                            Log.d(TAG, "realReportDtos: 数据为空");
                            tv_status.setText("同步成功，没有睡眠数据");
                            showLoadLastDataTip("同步数据为空，正在加载历史数据...");
                            sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        }
                        // In both branches the status bar fades out and, 1 ms later, the sleep
                        // button and wave animation appear.
                        ll_status.startAnimation(disappearAnimation);
                        sendEmptyMessageDelayed(START_SCHUMANN_WAVE_ANIM, 1);
                        break;
                    // isConnecting set here makes setPillowData defer server results until this
                    // sequence ends.
                    case START_LOAD_ANIM:
                        Log.d(TAG, "mHandler:START_LOAD_ANIM");
                        tv_status.setText("正在连接...");
                        btn_connect.setVisibility(View.GONE);
                        iv_no_data.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                        iv_connect_state.setVisibility(View.VISIBLE);
                        ll_connect_state.setVisibility(View.VISIBLE);
                        isConnecting = true;
                        try {
                            connectLoadAnim.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case STOP_LOAD_ANIM:
                        Log.d(TAG, "mHandler:STOP_LOAD_ANIM");
                        isConnecting = false;
                        try {
                            connectLoadAnim.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iv_connect_state.setVisibility(View.GONE);
                        break;
                    // Common fallback. If server data has already loaded, any list cached while
                    // connecting is shown and its first id becomes the share id; with no cached
                    // list, only the status panel is hidden. Otherwise the empty state is shown
                    // and the latest server data is requested.
                    case CONNECT_FAILED_OR_SYNC_NO_DATA:
                        Log.d(TAG, "mHandler:CONNECT_FAILED_OR_SYNC_NO_DATA");
                        PillowDataParser.resetRetryCount();
                        sendEmptyMessage(STOP_LOAD_ANIM);
                        if (ifHaveLoadDataSuccess) {
                            if (lastLoadSuccessData == null || lastLoadSuccessData.size() == 0) {
                                ll_connect_state.setVisibility(View.GONE);
                            } else {
                                showData(lastLoadSuccessData);
                                shareDataId = lastLoadSuccessData.get(0).getId();
                            }
                        } else {
                            showNoDataState();
                            getLastData();
                        }
                        break;
                    // Arrives 10 s after a scan starts unless state 5 removed it first; the scan
                    // is stopped and the screen falls back to server data.
                    case SEARCH_TO_CONNECT_FAIL:
                        Log.d(TAG, "mHandler:SEARCH_TO_CONNECT_FAIL");
                        tv_status.setText("连接失败");
                        btn_connect.setVisibility(View.VISIBLE);
                        BleManager.getInstance().stopScan();
                        showLoadLastDataTip("连接失败，正在加载历史数据...");
                        sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        break;
                    case START_SCHUMANN_WAVE_ANIM:
                        Log.d(TAG, "mHandler:START_SCHUMANN_WAVE_ANIM");
                        ll_start_sleep.setVisibility(View.VISIBLE);
                        schumannWaveAnim.start();
                        break;
                    case STOP_SCHUMANN_WAVE_ANIM:
                        Log.d(TAG, "mHandler:STOP_SCHUMANN_WAVE_ANIM");
                        ll_start_sleep.setVisibility(View.GONE);
                        schumannWaveAnim.stop();
                        break;
                }
            }
        };
    }

    /**
     * The flag set here controls how setPillowData treats an empty answer.
     */
    private void getLastData() {
        isGetLastData = true;
        pillowDataPresenter.getLastData(dataDevice.getMacAddress());
    }

    private void getDataByDate(long time) {
        isGetLastData = false;
        pillowDataPresenter.getDataByDate(dataDevice.getId(), time);
    }

    /**
     * Only the first element is displayed; a null or empty list is ignored.
     */
    private void showData(List<PillowReportData> list) {
        if (list == null || list.size() == 0) return;
        showData(list.get(0));
    }

    /**
     * Fades out the status bar only while connected and not already fading, then redraws the chart
     * and guide tips and records the report for later edits.
     */
    private void showData(PillowReportData reportd) {
        if (connected && !isDisappearing) {
            ll_status.startAnimation(disappearAnimation);
        }
        ll_connect_state.setVisibility(View.GONE);
        view_pillow_data_new.updateView(reportd);
        showingData = reportd;
        view_pillow_data_new.showGuide(popSelectDateClicked, popShowDetailClicked, popUpdateAsleepClicked, popUpdateAwakeClicked);
    }

    /**
     * Callers pass null for the time they are not changing; the record is chosen by the id of the
     * report on screen.
     */
    private void updateAsleepAwakeTime(Long asleepTime,Long awakeTime){
        pillowDataPresenter.updateAsleepOrAwake(showingData.getId(),asleepTime, awakeTime);
    }

    private void uploadData(List<ReportDtoForPillow> report) {
        pillowDataPresenter.uploadData(dataDevice.getMacAddress(), report);
    }

    /**
     * Toasts only until server data has loaded once.
     */
    private void showLoadLastDataTip(String tip) {
        if (ifHaveLoadDataSuccess) return;
        showToast(tip);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(dataDevice.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pillow);
        super.onCreate(savedInstanceState);
        initHandler();
        BleManager.getInstance().addScanListener(scanListener);
        BleManager.getInstance().registerSubscriber(this);
        BleSettings.initConfigSettings("HPM_SNORE");
        pillowDataPresenter = new PillowDataPresenter(this);
        presenter = pillowDataPresenter;
        pillowDataPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_top_bar_right:
                Intent intent = new Intent(this, NewPillowSettingsActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("dataDevice", dataDevice);
                startActivity(intent);
                break;
            case R.id.btn_connect:
                // Re-arms the single automatic Bluetooth enable attempt, then reruns the scan
                // logic in onResume.
                firstRequestOpenBle = true;
                onResume();
                break;
            case R.id.iv_start_sleep:
                Log.d(TAG, "当前点击的时间点为 : " + System.currentTimeMillis());
                // Sleep is taken to begin mTimeToAsleep minutes after the tap; with 10 minutes
                // that is now + 10*60*1000 = now + 600000 ms.
                saveSettings(System.currentTimeMillis() + mTimeToAsleep * 60 * 1000, mTimeToAsleep);
                showToast("开始睡眠");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailed(BleEvent.ConnectFailedEvent e) {
        Log.d(TAG, "EventBus:onConnectFailed():" + e.toString());
        tv_status.setText("连接失败");
        btn_connect.setVisibility(View.VISIBLE);
        showLoadLastDataTip("连接失败，正在加载历史数据...");
        mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
    }

    //连接失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectTimeout(BleEvent.ConnectTimeoutEvent e) {
        Log.d(TAG, "EventBus:onConnectTimeout():" + e.toString());
        tv_status.setText("连接失败");
        btn_connect.setVisibility(View.VISIBLE);
        showLoadLastDataTip("连接失败，正在加载历史数据...");
        mHandler.sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
        // From the texts: type 0 means the device could not be found, 1 that it could not be
        // connected, and any other value that the Bluetooth service could not be discovered.
        switch (e.type) {
            case 0:
                tv_status.setText("无法搜索到设备");
                break;
            case 1:
                tv_status.setText("无法连接设备");
                break;
            default:
                tv_status.setText("无法发现蓝牙服务");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(BleEvent.CharacteristicChangedEvent event) {
        Log.d(TAG, "EventBus:onCharacteristicChanged():" + ByteUtil.bytesToString(event.characteristic.getValue()));
        // The raw notification bytes go to the parser together with mHandler.
        PillowDataParser.onDataReceived(event.characteristic.getValue(), mHandler);//收到数据
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCharacteristicWrite(BleEvent.CharacteristicWriteEvent event) {
        Log.d(TAG, "EventBus:onCharacteristicWrite():" + ByteUtil.bytesToString(event.value));
        Log.d(TAG, "写入成功" + ByteUtil.bytesToString(event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionStateChange(BleEvent.ConnectionStateEvent event) {
        Log.d(TAG, "EventBus:onConnectionStateChange():" + event.toString());
        // States as logged: 1 connecting, 3 and 4 connected with discovery pending, 5 connected
        // with services found, 0 disconnected, 6 released.
        switch (event.state) {
            case 1:
                Log.d(TAG, "连接中...");
                tv_status.setText("连接中...");
                break;
            case 3:
                Log.d(TAG, "连接成功，等待发现服务");
                break;
            case 0:
                Log.d(TAG, "连接断开");
                connected = false;
                tv_right.setVisibility(View.GONE);
                ll_status.startAnimation(appearAnimation);
                ll_status.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(STOP_SCHUMANN_WAVE_ANIM);
                tv_status.setText("连接断开");
                btn_connect.setVisibility(View.VISIBLE);
                break;
            case 4:
                Log.d(TAG, "连接成功，正在发现服务...");
                break;
            case 5:
                // The 10 s scan timeout is removed now that the link is usable.
                mHandler.removeMessages(SEARCH_TO_CONNECT_FAIL);
                connected = true;
                Log.d(TAG, "连接成功，并成功发现服务");
                tv_status.setText("已连接");
                connection = BleManager.getInstance().getConnection(mDevice);
                // Waits 100 ms after service discovery, then enables notifications and starts the
                // time sync with message 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PillowCommands.toggleNotification(1, connection, true);
                        mHandler.sendEmptyMessage(1);//发送消息：校时
                    }
                }, 100);
                tv_right.setVisibility(View.VISIBLE);
                break;
            case 6:
                connected = false;
                Log.d(TAG, "连接已释放");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationChanged(BleEvent.NotificationChangedEvent event) {
        Log.d(TAG, "EventBus:onNotificationChanged():");
        if (event.isEnabled) {
            Log.d(TAG, "开启成功");
        } else {
            Log.d(TAG, "开启失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFialed(BleEvent.RequestFailedEvent e) {
        Log.d(TAG, "EventBus:onRequestFialed():" + e.toString());
        BleRequest.BleRequestType requestType = e.requestType;
        byte[] requestData = e.requestData;
        int failType = e.failType;
        String requestId = e.requestId;
        Log.d(TAG, "onRequestFialed: \nrequestType = " + requestType + "\nfailType = " + failType + "\nrequestId = " + requestId + "\nrequestData = " + Arrays.toString(requestData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BleManager.getInstance().isInitialized()) {
            if (BleManager.getInstance().isBluetoothOn()) { // 蓝牙打开
                if (mDevice != null) Log.d(TAG, "mDevice.connectionState: " + mDevice.connectionState);
                if (mDevice == null || mDevice.connectionState != 5) { // 检查设备连接状态
                    doStartScan();
                }
            } else {
                Log.d(TAG, "蓝牙关闭状态，请求打开蓝牙..................");
                if (firstRequestOpenBle) {
                    firstRequestOpenBle = false;
                    boolean isEnable = BleManager.getInstance().getBluetoothAdapter().enable();//打开手机蓝牙
                    if (!isEnable) {
                        showToast("您已拒绝了打开蓝牙权限，请先开启蓝牙再使用");
                        finish();
                    }
                } else finish();
            }
        }
    }


    @Override
    protected void onPause() {
        // Scanning stops while the screen is paused; onResume starts it again.
        super.onPause();
        if (BleManager.getInstance().isInitialized()) {
            BleManager.getInstance().stopScan();
        }
    }

    @Override
    protected void onPermissionsRequestResult(boolean isAllGranted) {
        if (isAllGranted) {
            BleManager.getInstance().initialize(this, new BleInitCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "蓝牙初始化成功");
                }

                @Override
                public void onFail(int failCode) {
                    Log.d(TAG, "蓝牙初始化失败, errorCode = " + failCode);
                    switch (failCode) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The poster is fetched only when every storage permission in the result is granted.
        if (requestCode == PERMISSION_STORAGE && getPermissionSuccess(grantResults)) {
            getShareImage();
        }
    }

    /**
     * Returns false on the first denied entry; an empty array counts as granted.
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
    public void onCreatePosterClick() {
        if (ContextCompat.checkSelfPermission(NewPillowActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewPillowActivity.this, PermissionGroups.STORAGE_PERMISSIONS, PERMISSION_STORAGE);
        } else {
            getShareImage();
        }
    }

    private void getShareImage() {
        // Uses shareDataId, the id of the first report in the most recent server list that was
        // shown.
        pillowDataPresenter.getShareImage(1, shareDataId);
    }

    @Override
    public void onDateSelect(String date) {
        if (lastSyncDataDate != null) isTheSameDayWithLastSyncData = date.equals(lastSyncDataDate);
        getDataByDate(DateUtils.parseDate(date, "yyyy-MM-dd").getTime());
    }


    private void reportShareTimes() {
        pillowDataPresenter.reportShare(1);
    }

    @Override
    public void onEventMainThread(EventType eventType) {
        Log.d(TAG, "EventBus:onEventMainThread():" + eventType.toString());
        switch (eventType) {
            case SHARE_SUCCESS:
                reportShareTimes();
                break;
            case UPDATE_ASLEEP_TIME:
                int newAsleepTime = PillowLevelHolder.getLevel();
                Log.d(TAG, "收到修改的入睡时长为 ：" + newAsleepTime + " 分钟");
                // Keeps the tap moment fixed while changing the minutes: the point moves by the
                // difference, so going from 10 to 15 minutes shifts it 5*60000 = 300000 ms later.
                saveSettings(mRealAsleepTimePoint + (newAsleepTime - mTimeToAsleep) * 1000 * 60, newAsleepTime);
                break;
            case PILLOW_POP_SELECT_DATE:
                // Each guide flag is also written to preferences, so the tip stays acknowledged
                // across launches.
                popSelectDateClicked = true;
                manager.settingPrefs().putBoolean("pillow_pop_select_date", true);
                break;
            case PILLOW_POP_SHOW_DETAIL:
                popShowDetailClicked = true;
                manager.settingPrefs().putBoolean("pillow_pop_show_detail", true);
                break;
            case PILLOW_POP_UPDATE_ASLEEP:
                popUpdateAsleepClicked = true;
                manager.settingPrefs().putBoolean("pillow_pop_update_asleep", true);
                break;
            case PILLOW_POP_UPDATE_AWAKE:
                popUpdateAwakeClicked = true;
                manager.settingPrefs().putBoolean("pillow_pop_update_awake", true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the library for this context and stops event delivery to this activity.
        super.onDestroy();
        BleManager.getInstance().release(this);
        BleManager.getInstance().unregisterSubscriber(this);
    }

    @Override
    public void onError(String msg, int state) {
        showToast(msg);
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess: 上传止鼾枕数据");
        PillowCommands.writeSetting(connection,PillowDataUtil.lastStart);
        if (isSyncLastData3Hours) getLastData();
    }

    @Override
    public void setPillowData(List<PillowReportData> pillowReportDataList) {
        if (pillowReportDataList == null || pillowReportDataList.size() == 0) {
            if (isTheSameDayWithLastSyncData) {
                showData(pillowReportData);
            } else {
                if (isGetLastData) {
                    showNoDataState();//没有数据
                } else showToast("当天没有数据");
            }
            return;
        }
        ifHaveLoadDataSuccess = true;
        // While connecting, the list is only cached; CONNECT_FAILED_OR_SYNC_NO_DATA shows it
        // later.
        if (isConnecting) {
            lastLoadSuccessData = pillowReportDataList;
        } else {
            // The local report is appended at the end of the list; the first element is still the
            // one shown and used for sharing.
            if (isTheSameDayWithLastSyncData && !isSyncLastData3Hours) {
                pillowReportDataList.add(pillowReportData);
            }
            showData(pillowReportDataList);
            shareDataId = pillowReportDataList.get(0).getId();
        }
    }

    /**
     * Shows the no-data image in the status panel in place of the connecting animation.
     */
    private void showNoDataState() {
        ll_connect_state.setVisibility(View.VISIBLE);
        iv_connect_state.setVisibility(View.GONE);
        iv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAsleepTimeChange(long asleepTime) {
        Log.d(TAG, "onAsleepTimeChange():asleepTime=" + asleepTime);
        Log.d(TAG, "activity 回调 : " + DateUtils.formatDateTime(asleepTime));
        int itemId = showingData.getId();
        if (itemId == 0){
            saveSettings(asleepTime, mTimeToAsleep);
            showingData.setBedTime(asleepTime);
            showData(showingData);
        }else {
            if (DateUtils.formatDate(showingData.getEndTime()).equals(DateUtils.formatDate(new Date().getTime()))) {
                saveSettings(asleepTime, mTimeToAsleep);
            }
            updateAsleepAwakeTime(asleepTime, null);
        }
    }

    @Override
    public void onAwakeTimeChange(long awakeTime) {
        Log.d(TAG, "onAsleepTimeChange():awakeTime=" + awakeTime);
        Log.d(TAG, "activity 回调 : " + DateUtils.formatDateTime(awakeTime));
        int itemId = showingData.getId();
        if (itemId == 0){
            showingData.setAwakeTime(awakeTime);
            showData(showingData);
        }else {
            updateAsleepAwakeTime(null, awakeTime);
        }
    }

    @Override
    public void setShareImage(ImageShareBean imageBean) {
        if (imageBean == null) {
            showToast("生成海报失败");
            return;
        }
        PillowDataSharePopWindow p = new PillowDataSharePopWindow(this, imageBean.getShareImg(), imageBean.getShareTimes());
        p.showPopWin(this);
    }

    @Override
    public void updateAsleepOrAwakeTimeSuccess(List<PillowReportData> list) {
        Log.d(TAG, "updateAsleepOrAwakeTimeSuccess():" + list.size());
        showData(list.get(0));
    }

    /**
     * With no text, shows a toast and leaves the clipboard unchanged; otherwise copies the text as
     * plain text under the label "Label".
     */
    private void copyOriginalData(View v) {
        if (TextUtils.isEmpty(originalDataString)) {
            showToast("没有数据可复制");
            return;
        }
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", originalDataString);
        mClipboardManager.setPrimaryClip(mClipData);
        showToast("复制成功");
    }
}
