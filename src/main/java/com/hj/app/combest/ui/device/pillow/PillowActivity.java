/*
 * Connects to a snore pillow over Bluetooth Low Energy, syncs its stored reports, shows the newest
 * one and uploads them all, falling back to server data when the sync fails. Control runs through
 * one Handler: local codes 0 to 8 drive connect, time sync, report sync, timeouts and the loading
 * animation, while the bound BluetoothLeService posts its own codes into the same Handler. Boolean
 * flags shared between the Handler and the presenter callbacks track whether a connect is in
 * progress and whether sync has already started. Server data that arrives during a connect is
 * cached and shown only once the connect fails or finds nothing.
 */
package com.hj.app.combest.ui.device.pillow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.ImageShareBean;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.hj.app.combest.biz.device.presenter.PillowDataPresenter;
import com.hj.app.combest.biz.device.view.IPillowDataView;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.hj.app.combest.view.PillowDataView;
import com.garberia.snoresdk.BluetoothLeService;
import com.garberia.snoresdk.Data2mDTO;
import com.garberia.snoresdk.MyDateUtil;
import com.garberia.snoresdk.SnoreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PillowActivity extends BasePillowActivity implements IPillowDataView,
        PillowDataView.OnDateSelectListener {
    /**
     * Local Handler message codes. They must not clash with the codes the service posts (10, 11,
     * 12, 14, 15, 17 and 20).
     */
    public static final int START_CONNECT = 0;
    public static final int SEND_TIME = 1;
    public static final int START_SYNC_DATA = 2;
    public static final int TIME_COMMAND_NO_RESPONSE = 3;
    public static final int SYNC_COMMAND_NO_RESPONSE = 4;
    public static final int CONNECT_TIMEOUT = 5;
    public static final int START_LOAD_ANIM = 6;
    public static final int STOP_LOAD_ANIM = 7;
    public static final int CONNECT_FAILED_OR_SYNC_NO_DATA = 8;

    /**
     * Filled lazily by isOpenBlueTooth; it stays null on a device with no Bluetooth adapter.
     */
    public BluetoothAdapter mBTAdapter = null;

    private LinearLayout ll_status;
    private TextView tv_status;
    private Button btn_connect;
    private LinearLayout ll_connect_state;
    private ImageView iv_connect_state;
    private TextView tv_no_data;
    private PillowDataView view_pillow_data;

    private Device device;
    private AlphaAnimation appearAnimation;
    private AnimationDrawable animationDrawable;
    private Handler mHandler;

    private BluetoothLeService bluetoothLeService;
    /**
     * Set just before bindService runs, so stopService unbinds only when a bind was actually
     * attempted.
     */
    private boolean isRegistered = false;
    /**
     * Counts time commands sent over the activity's life; TIME_COMMAND_NO_RESPONSE resends while
     * it is 2 or less.
     */
    private int timeCommandCount = 0;
    /**
     * True from a sync request until a gap-free report arrives; sync results are processed only
     * while it is true.
     */
    private boolean isFirstSyncData = false;
    /**
     * Makes sure only the first of the device's replies (code 14 or 17) starts a report sync; it
     * is reset on each new connection.
     */
    private boolean isStartSync = false;
    /**
     * True while the loading animation runs. It decides whether server data is cached or shown,
     * and whether a disconnect counts as a failure.
     */
    private boolean isConnectState = false;
    private PillowDataPresenter pillowDataPresenter;
    /**
     * Tells setPillowData whether an empty result came from the fallback last-data request or from
     * a date the user picked.
     */
    private boolean isGetLastData = false;
    private boolean ifHaveLoadDataSuccess = false;
    /**
     * Server data received during a connect, held back so it can be shown later by
     * CONNECT_FAILED_OR_SYNC_NO_DATA.
     */
    private List<PillowReportData> lastLoadSuccessData;
    private AlphaAnimation disappearAnimation;
    private ReportDtoForPillow reportDto;
    /**
     * The synced report split into separate reports; the last one is displayed, and all of them
     * are uploaded.
     */
    private List<ReportDtoForPillow> realReportDtos;

    /**
     * If the adapter is off and enable() fails, the activity finishes. With no adapter at all it
     * still goes on to start the service.
     */
    private void isOpenBlueTooth() {
        if (mBTAdapter == null) {
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBTAdapter != null) {
            if (!mBTAdapter.isEnabled()) {
                if (!mBTAdapter.enable()) {
                    finish();
                    return;
                }
            }
        }
        tv_status.setText("正在连接...");
        mHandler.sendEmptyMessage(START_LOAD_ANIM);
        // An existing service is unbound and stopped first, so a reconnect starts from a fresh
        // service instance.
        if (bluetoothLeService != null) {
            Log.d(TAG, "isOpenBlueTooth: 服务不为空,关闭蓝牙服务");
            stopService();
        }
        // Binding is delayed by 2 seconds, after any earlier service has been stopped. The
        // 20-second CONNECT_TIMEOUT starts only once the bind is issued, and the device-connected
        // message (code 10) cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRegistered = true;
                Log.d(TAG, "isOpenBlueTooth: 开启蓝牙服务");
                Intent serviceIntent = new Intent(PillowActivity.this, BluetoothLeService.class);
                bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                startService(serviceIntent);
                mHandler.sendEmptyMessageDelayed(CONNECT_TIMEOUT, 20 * 1000);
            }
        }, 2000);

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialise, the activity closes. Otherwise the service gets
            // this Handler, which is where all its device events arrive, and the MAC of the device
            // passed in the intent.
            if (!bluetoothLeService.initialize()) {
                finish();
                return;
            }
            bluetoothLeService.setHandlerDev(mHandler);
            bluetoothLeService.setSearchOnly(false);
            bluetoothLeService.setConnectDevice(device.getMacAddress());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (bluetoothLeService != null) {
                bluetoothLeService.close();
                bluetoothLeService = null;
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Holds the whole connect and sync state machine. Most UI changes happen here, and
        // handlers re-post messages to one another instead of calling each other directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                Log.e(TAG, "handleMessage: " + msg.what);
                switch (msg.what) {
                    case START_CONNECT:
                        if (ContextCompat.checkSelfPermission(PillowActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PillowActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        } else {
                            isOpenBlueTooth();
                        }
                        break;

                    case SEND_TIME:
                        // Any pending SEND_TIME is dropped so a retry cannot send a second,
                        // overlapping time command. The 1-second timer is cancelled by the
                        // device's reply (code 14 or 17).
                        removeMessages(SEND_TIME);
                        timeCommandCount++;
                        Log.e(TAG, "开始校时");
                        SnoreUtil.sendTime(bluetoothLeService, System.currentTimeMillis());
                        sendEmptyMessageDelayed(TIME_COMMAND_NO_RESPONSE, 1000);
                        break;

                    case START_SYNC_DATA:
                        removeMessages(START_SYNC_DATA);
                        Log.e(TAG, "同步数据开始");
                        // The 30-second no-response timer is cancelled by the sync result (code
                        // 12) or by a zero-report reply (code 14).
                        SnoreUtil.syncReports(bluetoothLeService, 100, 200);
                        sendEmptyMessageDelayed(SYNC_COMMAND_NO_RESPONSE, 30000);
                        isFirstSyncData = true;
                        break;

                    case TIME_COMMAND_NO_RESPONSE:
                        // Counting from 0, the sends push the counter to 1, 2 and 3, so the third
                        // unanswered timeout (counter 3) gives up and shows a failure.
                        if (timeCommandCount <= 2) {
                            sendEmptyMessage(SEND_TIME);
                        } else {
                            tv_status.setText("同步失败");
                            btn_connect.setVisibility(View.VISIBLE);
                            sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        }
                        break;

                    case SYNC_COMMAND_NO_RESPONSE:
                        tv_status.setText("同步失败");
                        btn_connect.setVisibility(View.VISIBLE);
                        sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        break;

                    case CONNECT_TIMEOUT:
                        removeMessages(CONNECT_TIMEOUT);
                        // Stops the animation and the service, shows the failed state with the
                        // retry button, then falls back to server data.
                        sendEmptyMessage(STOP_LOAD_ANIM);
                        stopService();
                        tv_status.setText("连接失败");
                        btn_connect.setVisibility(View.VISIBLE);
                        iv_connect_state.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        break;

                    case START_LOAD_ANIM:
                        tv_status.setText("正在连接...");
                        tv_no_data.setVisibility(View.GONE);
                        iv_connect_state.setVisibility(View.VISIBLE);
                        ll_connect_state.setVisibility(View.VISIBLE);
                        tv_right.setVisibility(View.GONE);
                        // Marks the connect as in progress, so server data is cached rather than
                        // shown and a disconnect is treated as a timeout.
                        isConnectState = true;
                        if (animationDrawable != null && !animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                        break;

                    case STOP_LOAD_ANIM:
                        isConnectState = false;
                        if (animationDrawable != null && animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        break;

                    case CONNECT_FAILED_OR_SYNC_NO_DATA:
                        sendEmptyMessage(STOP_LOAD_ANIM);
                        // If server data was already loaded, the cached copy from during the
                        // connect is shown, or the connect panel is hidden when there is none.
                        // Otherwise the latest server data is requested.
                        if (ifHaveLoadDataSuccess) {
                            if (lastLoadSuccessData != null && lastLoadSuccessData.size() != 0) {
                                showData(lastLoadSuccessData);
                            } else {
                                ll_connect_state.setVisibility(View.GONE);
                            }
                        } else {
                            getLastData();
                        }

                        break;

                    case 10: // device connected
                        removeMessages(CONNECT_TIMEOUT);
                        // Clears the guard so that the first time or first-report reply on this
                        // connection can start a sync. Time sync begins 300 ms later.
                        isStartSync = false;
                        Log.d(TAG, "已连接");
                        sendEmptyMessageDelayed(SEND_TIME, 300);
                        tv_right.setVisibility(View.VISIBLE);
                        tv_status.setText("已连接,同步数据中....");
                        btn_connect.setVisibility(View.GONE);
                        break;

                    case 11: // device disconnected
                        tv_right.setVisibility(View.GONE);
                        // Outside a connect attempt the status bar fades back in with a retry
                        // button. During a connect attempt a disconnect takes the timeout path.
                        if (!isConnectState) {
                            ll_status.startAnimation(appearAnimation);
                            ll_status.setVisibility(View.VISIBLE);
                            tv_status.setText("连接断开");
                            btn_connect.setVisibility(View.VISIBLE);
                        } else {
                            sendEmptyMessage(CONNECT_TIMEOUT);
                        }

                        break;

                    case 12: // synced reports received
                        removeMessages(SYNC_COMMAND_NO_RESPONSE);
                        Log.e(TAG, "同步数据完成");
                        Log.e(TAG, "stop sync time" + System.currentTimeMillis());
                        List<ReportDtoForPillow> reports = (List<ReportDtoForPillow>) msg.obj;
                        if (reports == null || reports.size() == 0) {
                            Log.e(TAG, "list: 原始数据为空");
                            tv_status.setText("同步成功，暂无数据");
                            sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                        } else {
                            if (isFirstSyncData) {
                                ReportDtoForPillow reportDtoForPillow = reports.get(0);
                                ArrayList<Data2mDTO> list = reportDtoForPillow.getList();
                                if (list == null || list.size() == 0) {
                                    Log.e(TAG, "list: 原始数据为空");
                                    tv_status.setText("同步成功，暂无数据");
                                    sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                                    return;
                                } else {
                                    int size = list.size();
                                    // the last record's index equals the count when nothing was lost
                                    if (size == list.get(size - 1).getTime2m()) {
                                        isFirstSyncData = false;
                                    } else {
                                        Log.e(TAG, "检测到数据有丢失，重新同步数据开始");
                                        sendEmptyMessage(START_SYNC_DATA);
                                        return;
                                    }
                                }
                                // Only the last split report is shown, but every split report is
                                // uploaded. The status bar fades out either way, and the animation
                                // listener then hides it.
                                realReportDtos = PillowDataUtil.splitReport(reportDtoForPillow, 0L);
                                if (realReportDtos == null || realReportDtos.size() == 0) {
                                    Log.e(TAG, "realReportDtos: 数据为空");
                                    tv_status.setText("同步成功，没有睡眠数据");
                                    sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                                } else {
                                    sendEmptyMessage(STOP_LOAD_ANIM);
                                    tv_status.setText("同步数据成功");
                                    reportDto = realReportDtos.get(realReportDtos.size() - 1);
                                    PillowReportData pillowReportData = PillowDataUtil.toReportData(reportDto);
                                    showData(pillowReportData);
                                    uploadData(realReportDtos);
                                }
                                ll_status.startAnimation(disappearAnimation);
                            }
                        }
                        break;

                    case 15: // searching for the device
                        Log.e(TAG, "搜索中");
                        if (isConnectState) {
                            btn_connect.setVisibility(View.GONE);
                        } else {
                            btn_connect.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 14: // start time of the first report
                        removeMessages(TIME_COMMAND_NO_RESPONSE);
                        // An arg1 of 0 ends the attempt with no data, and also cancels a sync
                        // timer left from an earlier attempt.
                        if (msg.arg1 == 0) {
                            tv_status.setText("暂无数据，请待会儿再试");
                            sendEmptyMessage(CONNECT_FAILED_OR_SYNC_NO_DATA);
                            removeMessages(SYNC_COMMAND_NO_RESPONSE);
                        } else {
                            if (isStartSync) {
                                return;
                            }
                            isStartSync = true;
                            // msg.obj is a time in seconds, scaled to milliseconds for logging;
                            // for example, 60 becomes 60000. Sync starts 150 ms later.
                            long firstReportStartTime = (long) ((long) msg.obj * 1000L);
                            Log.e(TAG, "获取到第一条数据的时间是" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(firstReportStartTime)));
                            sendEmptyMessageDelayed(START_SYNC_DATA, 150);
                        }
                        break;

                    case 17: // device time received
                        removeMessages(TIME_COMMAND_NO_RESPONSE);
                        if (isStartSync) {
                            return;
                        }
                        isStartSync = true;
                        Log.e(TAG, "handleMessage: current date" + MyDateUtil.longTOString4((long) msg.obj));
                        // Handled like code 14 without the zero check; the shared isStartSync
                        // guard ensures only one of the two replies triggers sync.
                        long firstReportStartTime = (long) ((long) msg.obj * 1000L);
                        Log.e(TAG, "开机时间是" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(firstReportStartTime)));
                        sendEmptyMessageDelayed(START_SYNC_DATA, 150);
                        break;

                    case 20:
                        sendEmptyMessage(START_CONNECT);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Presenter callback for both the last-data and by-date requests. Non-empty data marks a
     * successful load and is either cached during a connect or shown at once.
     */
    @Override
    public void setPillowData(List<PillowReportData> data) {
        if (data == null || data.size() == 0) {
            if (isGetLastData) {
                showNoDataState();
            } else {
                showToast("当天没有数据");
            }
        } else {
            ifHaveLoadDataSuccess = true;
            if (isConnectState) {
                lastLoadSuccessData = data;
            } else {
                showData(data);
            }
        }
    }

    private void showData(PillowReportData data) {
        // Wraps a single report into a list so both overloads share one display path.
        List<PillowReportData> list = new ArrayList<>();
        list.add(data);
        showData(list);
    }

    private void showData(List<PillowReportData> data) {
        // Hides the connect/no-data panel before the data view is refreshed.
        ll_connect_state.setVisibility(View.GONE);
        view_pillow_data.updateView(data);
    }

    @Override
    public void setShareImage(ImageShareBean bean) {

    }

    @Override
    public void updateAsleepOrAwakeTimeSuccess(List<PillowReportData> data) {

    }

    /**
     * Shows the panel with the "no data" text in place of the loading animation.
     */
    private void showNoDataState() {
        ll_connect_state.setVisibility(View.VISIBLE);
        iv_connect_state.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg, int requestNo) {

    }

    @Override
    public void onSuccess() {
        Log.e(TAG, "onSuccess: 上传止鼾枕数据");
    }

    @Override
    public void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    public void initViews() {
        ll_status = findViewById(R.id.ll_status);
        tv_status = findViewById(R.id.tv_status);
        btn_connect = findViewById(R.id.btn_connect);
        ll_connect_state = findViewById(R.id.ll_connect_state);
        iv_connect_state = findViewById(R.id.iv_connect_state);
        // The animation drawable is used as the image's background, so START_LOAD_ANIM and
        // STOP_LOAD_ANIM can start and stop it.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_load);
        iv_connect_state.setBackground(animationDrawable);
        tv_no_data = findViewById(R.id.tv_no_data);
        view_pillow_data = findViewById(R.id.view_pillow_data);
        view_pillow_data.setOnDateSelectListener(this);
    }

    @Override
    public void initListeners() {
        btn_connect.setOnClickListener(this);
        appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(500);
        disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(500);
        // When the fade-out ends, the status bar is set to GONE so it stops taking space;
        // appearAnimation makes it visible again.
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_status.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // Reads device, which initData takes from the "device" intent extra.
        tv_title.setText(device.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("设置");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_connect:
                // Missing location permission is requested first, and onRequestPermissionsResult
                // continues the connect. With permission granted, connecting starts right away.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PillowActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    btn_connect.setVisibility(View.GONE);
                    isOpenBlueTooth();
                }
                break;
            case R.id.ll_top_bar_right:
                Intent intent = new Intent(PillowActivity.this, PillowSettingsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requestCode is ignored. Any denied permission closes the activity, while a full
        // grant hides the retry button and starts connecting.
        boolean permissionSuccess = getPermissionSuccess(grantResults);
        if (permissionSuccess) {
            btn_connect.setVisibility(View.GONE);
            isOpenBlueTooth();
        } else {
            finish();
        }
    }

    /**
     * Returns true when no result is PERMISSION_DENIED, which includes an empty array.
     */
    private boolean getPermissionSuccess(int[] grantResults) {
        boolean result = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pillow);
        super.onCreate(savedInstanceState);
        // The Handler must exist before START_CONNECT is posted; the permission check and connect
        // then run from the message queue.
        initHandler();
        mHandler.sendEmptyMessage(PillowActivity.START_CONNECT);

        pillowDataPresenter = new PillowDataPresenter(this);
        presenter = pillowDataPresenter;
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message and callback stops a delayed bind runnable or timeout
        // from running after destruction. STOP_LOAD_ANIM is then queued again on its own.
        mHandler.removeCallbacksAndMessages(null);
        stopService();
        mHandler.sendEmptyMessage(STOP_LOAD_ANIM);
    }

    private void stopService() {
        // Exceptions from unbind or stop are only printed, so calling this when no service is
        // running does not crash.
        try {
            if (isRegistered) {
                unbindService(mServiceConnection);
                isRegistered = false;
            }
            stopService(new Intent(this, BluetoothLeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLastData() {
        // The flag makes setPillowData show the no-data panel, not a toast, when this fallback
        // request returns nothing.
        isGetLastData = true;
        pillowDataPresenter.getLastData(device.getMacAddress());
    }

    @Override
    public void onDateSelect(long time) {
        getDataByDate(time);
    }

    private void getDataByDate(long time) {
        isGetLastData = false;
        // Date queries are keyed by the device id, while last-data requests and uploads use the
        // MAC address.
        pillowDataPresenter.getDataByDate(device.getId(), time);
    }

    private void uploadData(List<ReportDtoForPillow> list) {
        pillowDataPresenter.uploadData(device.getMacAddress(), list);
    }
}
