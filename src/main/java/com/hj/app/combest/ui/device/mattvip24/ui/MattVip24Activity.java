/*
 * Drives the control screen for one mattress device. It reads the device from the launching intent
 * and loads the bed's user info and heart-rate monitor settings through three presenters. Once
 * user info exists, it asks for the MQTT online state and binds MqttService so command byte arrays
 * can be published. Device state arrives as EventBus events (full status snapshots, single-command
 * replies, heartbeat data, connection changes) and is written into shared fields such as powerOn,
 * the left/right gyromagnet flags and mDeviceOnline, which onClick reads to allow or block user
 * actions. Clicks update local state first, show a wait dialog and publish a command; the dialog
 * is hidden when an accepted reply or a failure event arrives. Teardown unbinds the service and
 * leaves EventBus, either in onPause while finishing or else in onDestroy.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.presenter.MqttOnlineStatePresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.SleepMonitorDataBean;
import com.hj.app.combest.ui.device.matt2024.ui.MattNoUserInfoDialog;
import com.hj.app.combest.ui.device.matt2024.ui.MattOfflineDialog;
import com.hj.app.combest.ui.device.matt2024.ui.MattSettingActivity;
import com.hj.app.combest.ui.device.matt2024.ui.SleepReportUploadDialog;
import com.hj.app.combest.ui.device.matt2024.utils.MattCmdUtil;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressMqttErrorCode;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.WaitDialog;
import com.hj.app.combest.view.pop.MattressFaultPopWindow;

import java.util.List;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for the user-info, heart-rate-warning and MQTT-online-state presenters, and
 * receives their results through the callbacks below alongside the EventBus subscribers.
 */
public class MattVip24Activity extends FragmentActivity implements View.OnClickListener, IMattressUserInfoView, IHeartRateWarningView, IMqttOnlineStateView {
    private String TAG = getClass().getSimpleName();

    /**
     * Taken from the "device" intent extra in initData. It supplies the id for presenter queries,
     * the product name for the title, the audio MAC address, the mattress type and the user type.
     */
    private Device mDevice;

    /**
     * Set in initData from mattress type 2. It chooses the layout and the wording of several
     * toasts ("左…" versus plain).
     */
    private boolean mDoubleBed = true;//是否双人床
    private boolean leftBedSelected = true;
    /**
     * Only onAllDataBeanEvent sets this to true. CONNECT_FAIL, DEVICE_OFFLINE and onDestroy set it
     * back to false. While it is false, heartbeat and single-command events are ignored and the
     * heart-monitor and power clicks are blocked.
     */
    private boolean mDeviceOnline = false;

    private TextView power_tv;
    private ImageView iv_power_switch, schumannWave_iv;
    /**
     * Local mirror of the whole-bed power. A click flips it before any reply arrives; snapshots
     * and command-1 replies overwrite it. Every left/right control click is refused while it is
     * false.
     */
    private boolean powerOn = false; /** 电源开关 **/
    /**
     * The two monitor flags come from the heart-rate control value. isHaveUserInfo becomes true on
     * a non-empty user-info list or on MATTRESS_USER_INFO_SUCCESS, and becomes false on error code
     * 4016.
     */
    private boolean isLeftMonitorClosed, isRightMonitorClosed, isHaveUserInfo;

    private ImageView iv_heart_monitor, iv_sleep_report, iv_emo;
    private LinearLayout ll_heart_monitor, ll_sleep_report, ll_emo;

    /** 左侧动磁 **/
    private ImageView left_ctrl_power_iv;//左侧动磁开关
    private TextView left_ctrl_power_tv;//左侧动磁开关文字（关/剩余时间）
    private TextView left_ctrl_60_close_tv, left_ctrl_30_close_tv;
    private RelativeLayout left_ctrl_60_open_rl, left_ctrl_30_open_rl;
    /**
     * Flipped by a click before the device answers. Later snapshots and command-4 replies
     * overwrite it with the device's value.
     */
    private boolean leftCtrlPowerFlag = false;//默认关闭状态

    /** 右侧动磁 **/
    private ImageView right_ctrl_power_iv;
    private TextView right_ctrl_power_tv;//右侧动磁开关文字（关/剩余时间）
    private TextView right_ctrl_60_close_tv, right_ctrl_30_close_tv;
    private RelativeLayout right_ctrl_60_open_rl, right_ctrl_30_open_rl;
    private boolean rightCtrlPowerFlag = false;//默认关闭状态

    /**
     * Holds the fault code of the previous snapshot. The fault popup opens only when this is 0 and
     * the new code is not, so a fault that persists across snapshots does not reopen it.
     */
    private int mBedErrorCode = 0;//初始化故障码

    /**
     * Stays null until setUserInfo receives a non-empty list. It is serialized with fastjson and
     * passed as "InfoDetailJSON" to the monitor, report and emotion screens.
     */
    private List<MattressUserInfoBean.InfoDetail> mInfoDetailList;
    private MattressUserInfoPresenter mattressUserInfoPresenter;
    private HeartRateWarningPresenter heartRateWarningPresenter;
    private MqttOnlineStatePresenter mqttOnlineStatePresenter;
    private MattNoUserInfoDialog noUserInfoDialog;
    private MattOfflineDialog offlineDialog;
    private SleepReportUploadDialog sleepReportUploadDialog;
    private WaitDialog progressDialog;
    private WaitOrderDialog waitOrderDialog;

    /**
     * True when the device's user type equals "BIND_USER". Such users get the settings button and
     * the offline/no-user-info dialogs; other users get toasts instead.
     */
    private boolean mBinder;
    /**
     * Lets initMqttService bind only once per activity, even though user info, the online-state
     * reply and the Wi-Fi event all call it.
     */
    private boolean initMqttServiceFlag = false;
    /**
     * Defaults to 3 when the extra is absent. The value 8 selects the first product id string in
     * getMqttOnlineState, and the value is forwarded to every child activity.
     */
    private int deviceTypeId = 3;

    /**
     * Address passed with every published command and with the online-state query.
     */
    private String audioMacAddress;

    /**
     * Needs the "device" extra, because its getters are called at once. It also sets the static
     * product id in MattCmdUtil before any command is built.
     */
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
        MattCmdUtil.setProductId("5dbb1e2034");
        audioMacAddress = mDevice.getAudioMacAddress();
        mDoubleBed = mDevice.getMattressType() == 2;
        mBinder = "BIND_USER".equals(mDevice.getUserType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        // initData must run before setContentView, because mDoubleBed decides which layout is
        // inflated.
        initData();

        // initViews calls setOnClickListener on every view it finds, so both layouts must define
        // all of those ids.
        if (mDoubleBed) {
            setContentView(R.layout.matt_vip24_activity);
        } else {
            setContentView(R.layout.matt_vip24_activity_2);
        }

        MyApplication.getInstance().addActivity(this);

        // Registered here. It is unregistered in onPause when finishing, or else in onDestroy, so
        // the handlers below stay active while the activity is paused in the background.
        EventBus.getDefault().register(this);

        // Both calls use findViewById, so they must come after setContentView.
        setHeader();
        initViews();
        //获取床垫用户信息
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);
        //获取设备心率监测信息
        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        heartRateWarningPresenter.attachView(this);
        //获取MQTT设备是否在线
        mqttOnlineStatePresenter = new MqttOnlineStatePresenter(this);
        mqttOnlineStatePresenter.attachView(this);
        // The user-info reply, through setUserInfo, is what starts the online-state query and the
        // MQTT binding. Without user info this path never connects to MQTT.
        getMattressUserInfo();
        getHeartRateMonitorInfo();
    }

    /**
     * The settings button is shown only to the binding user. The back and settings views both
     * route to onClick.
     */
    public void setHeader() {
        ImageView backView = (ImageView) this.findViewById(R.id.title_back_iv);
        TextView setView = (TextView) this.findViewById(R.id.title_set_iv);
        backView.setOnClickListener(this);
        setView.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(mDevice.getProductName());
        if (mBinder) {
            setView.setVisibility(View.VISIBLE);
        } else {
            setView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every control and registers this activity as the click listener, so each button is
     * handled by a case in onClick.
     */
    public void initViews() {
        ll_heart_monitor = (LinearLayout) findViewById(R.id.ll_heart_monitor);
        ll_sleep_report = (LinearLayout) findViewById(R.id.ll_sleep_report);
        ll_emo = (LinearLayout) findViewById(R.id.ll_emo);
        iv_heart_monitor = (ImageView) findViewById(R.id.iv_heart_monitor);
        iv_sleep_report = (ImageView) findViewById(R.id.iv_sleep_report);
        iv_emo = (ImageView) findViewById(R.id.iv_emo);
        iv_power_switch = (ImageView) findViewById(R.id.iv_power_switch);
        schumannWave_iv = (ImageView) findViewById(R.id.schumannWave_iv);
        power_tv = (TextView) findViewById(R.id.power_tv);
        ll_heart_monitor.setOnClickListener(this);
        ll_sleep_report.setOnClickListener(this);
        ll_emo.setOnClickListener(this);
        iv_power_switch.setOnClickListener(this);

        // Must come after schumannWave_iv is found, since the image is loaded into that view.
        initAnim();

        /** 左侧动磁 **/
        left_ctrl_power_iv = (ImageView) findViewById(R.id.left_ctrl_power_iv);
        left_ctrl_power_tv = (TextView) findViewById(R.id.left_ctrl_power_tv);
        left_ctrl_60_close_tv = (TextView) findViewById(R.id.left_ctrl_60_close_tv);
        left_ctrl_30_close_tv = (TextView) findViewById(R.id.left_ctrl_30_close_tv);
        left_ctrl_60_open_rl = (RelativeLayout) findViewById(R.id.left_ctrl_60_open_rl);
        left_ctrl_30_open_rl = (RelativeLayout) findViewById(R.id.left_ctrl_30_open_rl);

        left_ctrl_power_iv.setOnClickListener(this);
        left_ctrl_60_close_tv.setOnClickListener(this);
        left_ctrl_60_open_rl.setOnClickListener(this);
        left_ctrl_30_close_tv.setOnClickListener(this);
        left_ctrl_30_open_rl.setOnClickListener(this);

        /** 右侧动磁 **/
        right_ctrl_power_iv = (ImageView) findViewById(R.id.right_ctrl_power_iv);
        right_ctrl_power_tv = (TextView) findViewById(R.id.right_ctrl_power_tv);
        right_ctrl_60_close_tv = (TextView) findViewById(R.id.right_ctrl_60_close_tv);
        right_ctrl_30_close_tv = (TextView) findViewById(R.id.right_ctrl_30_close_tv);
        right_ctrl_60_open_rl = (RelativeLayout) findViewById(R.id.right_ctrl_60_open_rl);
        right_ctrl_30_open_rl = (RelativeLayout) findViewById(R.id.right_ctrl_30_open_rl);

        right_ctrl_power_iv.setOnClickListener(this);
        right_ctrl_60_close_tv.setOnClickListener(this);
        right_ctrl_60_open_rl.setOnClickListener(this);
        right_ctrl_30_close_tv.setOnClickListener(this);
        right_ctrl_30_open_rl.setOnClickListener(this);
    }

    /**
     * Glide loads the schumann_wave drawable once. changeSchumannWave later only toggles the
     * view's visibility.
     */
    private void initAnim() {
        Glide.with(this).load(R.drawable.schumann_wave).into(schumannWave_iv);
    }

    private void getHeartRateMonitorInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(mDevice.getId());
    }

    private void getMattressUserInfo() {
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    /**
     * deviceTypeId 8 queries with the same product id that MattCmdUtil is set to; any other value
     * uses the second id. The answer comes back in onMqttOnlineStateListener.
     */
    private void getMqttOnlineState() {
        if (deviceTypeId == 8) {
            mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e2034", audioMacAddress);
        } else {
            mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e2024", audioMacAddress);
        }
    }

    /**
     * Binds MqttService with BIND_AUTO_CREATE, passing the MAC address and product id as extras.
     * mqttBinder is filled only later in onServiceConnected, so any publish before that is
     * dropped.
     */
    private void initMqttService() {
        if (initMqttServiceFlag) {
            return;
        }
        Intent mqttServiceIntent = new Intent(this, MqttService.class);
        mqttServiceIntent.putExtra("Mqtt_MacAddress", audioMacAddress);
        mqttServiceIntent.putExtra("Mqtt_ProductId", "5dbb1e2034");
        mqttConnection = new MqttConnection();
        bindService(mqttServiceIntent, mqttConnection, Context.BIND_AUTO_CREATE);
        // The progress dialog stays up until a snapshot, heartbeat, accepted single reply,
        // CONNECT_FAIL, DEVICE_OFFLINE, DEVICE_CONNECTION_LOST or an offline online-state reply
        // hides it.
        showProgressDialog();
        // Set whatever bindService returns, so later calls return early.
        initMqttServiceFlag = true;
    }

    /**
     * 更新电源状态
     *
     * @param onlineState 电源是否开启
     */
    private void handlePower(boolean onlineState) {
        // Returns early when the state is unchanged, so a snapshot with the same power value
        // redraws nothing.
        if (powerOn == onlineState) return;
        powerOn = onlineState;
        iv_power_switch.setImageResource(onlineState ? R.drawable.icon_vip24_power_open : R.drawable.icon_vip24_power_close);
        changeSchumannWave(onlineState);

        // When power is off, both side controls are redrawn closed. leftBedSwitch and
        // rightBedSwitch show the closed state whenever powerOn is false, but they do not clear
        // the side flags.
        if (!powerOn) {
            leftBedSwitch();
            rightBedSwitch();
        }
    }

    /**
     * 圆环开关控制：切换舒曼波动画与电源文字
     *
     * @param onlineState 电源是否开启
     */
    private void changeSchumannWave(boolean onlineState) {
        // Power on shows the wave and hides the text; power off does the reverse.
        schumannWave_iv.setVisibility(onlineState ? View.VISIBLE : View.GONE);
        power_tv.setVisibility(onlineState ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies a full status snapshot. This is the only handler that marks the device online, which
     * unlocks the heartbeat and single-command handlers.
     */
    @Subscribe
    public void onAllDataBeanEvent(MattressBluFiDataBean allDataBean) {
        Log.d(TAG, "onAllDataBeanEvent():" + allDataBean.toString());
        hideProgressDialog();
        hideOfflineDialog();
        mDeviceOnline = true;

        // Called after mDeviceOnline is set, so the heart icon reflects the online state together
        // with the monitor flags.
        showHeartRateView();

        //电源状态
        handlePower(allDataBean.isPower());

        //左动磁开关
        leftCtrlPowerFlag = allDataBean.isLeft_gyromagnet();
        // The flag is assigned before the redraw. Set time and remaining time are applied only
        // when the side is on; when it is off, leftBedSwitch has already written "关" and reset
        // both time buttons.
        leftBedSwitch();
        if (leftCtrlPowerFlag) {
            setLeftGyromMinute(allDataBean.getLeft_gyromagnet_set_time());
            setLeftGyromRemainTime(allDataBean.getLeft_gyromagnet_remain_time());
        }

        //右动磁开关
        rightCtrlPowerFlag = allDataBean.isRight_gyromagnet();
        rightBedSwitch();
        if (rightCtrlPowerFlag) {
            setRightGyromMinute(allDataBean.getRight_gyromagnet_set_time());
            setRightGyromRemainTime(allDataBean.getRight_gyromagnet_remain_time());
        }

        int currentBedErrorCode = allDataBean.getBed_error_code();
        // Example: stored code 0 and new code 5 opens the popup. A following snapshot with 5 does
        // not open it again. A snapshot with 0 re-arms it for the next fault.
        if (currentBedErrorCode != 0 && mBedErrorCode == 0) {
            // Any exception from the message lookup or the popup is printed and swallowed, and
            // mBedErrorCode is still updated below.
            try {
                Log.e(TAG, MattressMqttErrorCode.getErrorMsg(currentBedErrorCode));
                new MattressFaultPopWindow(this, currentBedErrorCode).showPopWin(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBedErrorCode = currentBedErrorCode;
    }

    /**
     * 心跳数据对象事件，后台推送数据事件
     *
     * @param sleepMonitorDataBean
     */
    @Subscribe
    public void onBeatDataEvent(SleepMonitorDataBean sleepMonitorDataBean) {
        Log.d(TAG, "onBeatDataEvent():" + sleepMonitorDataBean.toString());

        // Ignored until a snapshot has marked the device online. network_status 1 shows the upload
        // dialog; any other value hides it.
        if (!mDeviceOnline) return;

        hideProgressDialog();
        hideOfflineDialog();

        if (sleepMonitorDataBean.getNetwork_status() == 1) {
            //弹出上传报告框
            showSleepReportUploadDialog();
        } else {
            hideSleepReportUploadDialog();
        }

    }

    /**
     * Handles the reply to a single command. cmdData must be exactly two bytes, [command, value];
     * anything else is ignored without hiding the wait dialog.
     */
    @Subscribe
    public void onSingleDataEvent(MattressBluFiSingleDataBean singleDataBean) {
        Log.d(TAG, "onSingleDataEvent():" + singleDataBean.toString());
        if (!mDeviceOnline) return;
        hideProgressDialog();
        hideOfflineDialog();
        long timestamp = singleDataBean.getTimestamp();
        byte[] cmdData = singleDataBean.getCmdData();
        if (cmdData == null || cmdData.length != 2) {
            return;
        }
        byte cmd = cmdData[0];
        byte data = cmdData[1];
        // Command 1 is power, 4 and 12 are the side switches, 7 and 15 set the side durations, and
        // 9 and 17 carry remaining time. Other command bytes fall through without effect.
        switch (cmd) {
            case 1:
                // A reply older than the last accepted timestamp for this command is dropped; an
                // accepted one advances the stored value. Example: stored 1000, a reply at 900 is
                // dropped, and a reply at 1200 is applied and stores 1200. A timestamp of exactly
                // 1369026860000L skips both the check and the update. The stored values are static
                // fields on MattCmdUtil, so they outlive this activity.
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.powerTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else if (timestamp != 1369026860000L) {
                    MattCmdUtil.powerTimestamp = timestamp;
                }
                // Only accepted replies close the wait dialog; a dropped stale reply leaves it
                // showing.
                hideWaitOrderDialog();
                powerOn = data == 1;
                // powerOn is set before handlePower is called. handlePower then returns early at
                // its equality check, so the icon and the wave are updated directly here, and both
                // side switches are reset when power is off.
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_vip24_power_open : R.drawable.icon_vip24_power_close);
                changeSchumannWave(powerOn);
                handlePower(powerOn);
                if (!powerOn) {
                    leftBedSwitch();
                    rightBedSwitch();
                }
                break;
            case 4:
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.leftGyromagnetTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else if (timestamp != 1369026860000L) {
                    MattCmdUtil.leftGyromagnetTimestamp = timestamp;
                }
                hideWaitOrderDialog();
                // A value of 1 means on; any other byte means off. leftBedSwitch then redraws from
                // this flag and powerOn.
                leftCtrlPowerFlag = data == 1;
                leftBedSwitch();
                break;
            case 7:
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.leftGyromagnetSetTimeTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else if (timestamp != 1369026860000L) {
                    MattCmdUtil.leftGyromagnetSetTimeTimestamp = timestamp;
                }
                hideWaitOrderDialog();
                // The toast wording depends on bed type; the data byte is the confirmed duration
                // in minutes.
                if (mDoubleBed) {
                    ToastUtil2.show(this, "左动磁设置成功，时长" + data + "分钟");
                } else {
                    ToastUtil2.show(this, "动磁设置成功，时长" + data + "分钟");
                }
                // The raw byte is shown as the remaining time. It is converted by
                // StringUtil2.toInteger before it picks the 30 or 60 button.
                setLeftGyromRemainTime(data);
                setLeftGyromMinute(StringUtil2.toInteger(data));
                break;
            case 9:
                // Remaining-time updates have no timestamp check and do not touch the wait dialog.
                setLeftGyromRemainTime(data);
                break;
            case 12:
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.rightGyromagnetTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else if (timestamp != 1369026860000L) {
                    MattCmdUtil.rightGyromagnetTimestamp = timestamp;
                }
                hideWaitOrderDialog();
                rightCtrlPowerFlag = data == 1;
                rightBedSwitch();
                break;
            case 15:
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.rightGyromagnetSetTimeTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                } else if (timestamp != 1369026860000L) {
                    MattCmdUtil.rightGyromagnetSetTimeTimestamp = timestamp;
                }
                hideWaitOrderDialog();
                if (mDoubleBed) {
                    ToastUtil2.show(this, "右动磁设置成功，时长" + data + "分钟");
                }
                setRightGyromRemainTime(data);
                setRightGyromMinute(StringUtil2.toInteger(data));
                break;
            case 17:
                // Same as command 9, but for the right side.
                setRightGyromRemainTime(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each control is gated in order: network first, then user info and online state where
        // needed, then power and side flags. The first failing check shows a toast or dialog and
        // stops.
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_set_iv:  //设置界面
                Intent intent = new Intent(MattVip24Activity.this, MattSettingActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("deviceOnline", mDeviceOnline);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                break;
            case R.id.ll_heart_monitor:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                    return;
                }
                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                    return;
                }
                // The monitor screen opens if at least one side is enabled; both closed flags are
                // passed so it can handle a single closed side.
                if (isLeftMonitorClosed && isRightMonitorClosed) {
                    ToastUtil2.show(this, getString(R.string.heart_rate_closed));
                    return;
                }
                // Blocks whenever the device is offline, whichever side is selected.
                if ((leftBedSelected && !mDeviceOnline) || (!leftBedSelected && !mDeviceOnline)) {
                    if (mBinder) {
                        showOfflineDialog();
                    } else {
                        ToastUtil2.show(this, "床垫不在线");
                    }
                    return;
                }
                Intent intentMonitor = new Intent(this, MattVip24MonitorActivity.class);
                intentMonitor.putExtra("device", mDevice);
                intentMonitor.putExtra("deviceTypeId", deviceTypeId);
                intentMonitor.putExtra("isLeftMonitorClosed", isLeftMonitorClosed);
                intentMonitor.putExtra("isRightMonitorClosed", isRightMonitorClosed);
                intentMonitor.putExtra("InfoDetailJSON", JSON.toJSONString(mInfoDetailList));
                startActivity(intentMonitor);
                break;
            // The sleep report needs network and user info but not an online device.
            case R.id.ll_sleep_report:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                    return;
                }
                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                    return;
                }

                Intent intentReport = new Intent(this, MattVip24ReportActivity.class);
                intentReport.putExtra("device", mDevice);
                intentReport.putExtra("deviceTypeId", deviceTypeId);
                intentReport.putExtra("InfoDetailJSON", JSON.toJSONString(mInfoDetailList));
                startActivity(intentReport);
                break;
            // The emotion report has the same checks as the sleep report, with its own toast text
            // for non-binding users.
            case R.id.ll_emo:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                    return;
                }
                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        ToastUtil2.show(this, "该床垫的绑定者还未设置基本信息，情绪报告功能无法使用");
                    }
                    return;
                }

                Intent intentEmotion = new Intent(this, MattVip24EmoActivity.class);
                intentEmotion.putExtra("device", mDevice);
                intentEmotion.putExtra("deviceTypeId", deviceTypeId);
                intentEmotion.putExtra("InfoDetailJSON", JSON.toJSONString(mInfoDetailList));
                startActivity(intentEmotion);
                break;
            case R.id.iv_power_switch:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                    return;
                }
                if (!mDeviceOnline) {
                    if (mBinder) {
                        showOfflineDialog();
                    } else {
                        ToastUtil2.show(this, "床垫不在线");
                    }
                    return;
                }
                // The switch is redrawn at once, before the device confirms. A command-1 reply
                // later sets powerOn to the device's actual value.
                powerOn = !powerOn;
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_vip24_power_open : R.drawable.icon_vip24_power_close);
                changeSchumannWave(powerOn);

                showWaitOrderDialog();
                // The command carries the already flipped value.
                byte[] powerDatas = MattCmdUtil.setPowerSwitch(audioMacAddress, powerOn);
                publish(powerDatas);
                break;
            case R.id.left_ctrl_power_iv:
                if (!powerOn) { //整机电源关闭，左动磁不允许启闭
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                // Only the flag is flipped here; the switch icon is not redrawn until a command-4
                // reply or a snapshot calls leftBedSwitch.
                leftCtrlPowerFlag = !leftCtrlPowerFlag;
                showWaitOrderDialog();
                byte[] leftPowerDatas = MattCmdUtil.setLeftGyromagneticSwitch(audioMacAddress, leftCtrlPowerFlag);
                publish(leftPowerDatas);
                break;
            case R.id.left_ctrl_60_close_tv:
                if (!powerOn) { //整机电源关闭，左动磁不允许设置时长
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                // Setting a duration needs both whole-bed power and the left side turned on in
                // local state.
                if (!leftCtrlPowerFlag) {
                    if (mDoubleBed) {
                        ToastUtil2.show(this, "请先打开左动磁开关");
                    } else {
                        ToastUtil2.show(this, "请先打开动磁开关");
                    }
                    return;
                }
                showWaitOrderDialog();
                // The command-7 reply later shows a toast and updates the remaining time and the
                // selected button.
                byte[] left60Datas = MattCmdUtil.setLeftGyromagneticTime(audioMacAddress, 60);
                publish(left60Datas);
                break;
            case R.id.left_ctrl_30_close_tv:
                if (!powerOn) { //整机电源关闭，左动磁不允许设置时长
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                if (!leftCtrlPowerFlag) {
                    if (mDoubleBed) {
                        ToastUtil2.show(this, "请先打开左动磁开关");
                    } else {
                        ToastUtil2.show(this, "请先打开动磁开关");
                    }
                    return;
                }
                showWaitOrderDialog();
                byte[] left30Datas = MattCmdUtil.setLeftGyromagneticTime(audioMacAddress, 30);
                publish(left30Datas);
                break;
            case R.id.right_ctrl_power_iv:
                if (!powerOn) { //整机电源关闭，右动磁不允许启闭
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                rightCtrlPowerFlag = !rightCtrlPowerFlag;
                showWaitOrderDialog();
                byte[] rightPowerDatas = MattCmdUtil.setRightGyromagneticSwitch(audioMacAddress, rightCtrlPowerFlag);
                publish(rightPowerDatas);
                break;
            case R.id.right_ctrl_60_close_tv:
                if (!powerOn) { //整机电源关闭，右动磁不允许设置时长
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                // Unlike the left side, the right-side prompts do not vary with bed type.
                if (!rightCtrlPowerFlag) {
                    ToastUtil2.show(this, "请先打开右动磁开关");
                    return;
                }
                showWaitOrderDialog();
                byte[] right60Datas = MattCmdUtil.setRightGyromagneticTime(audioMacAddress, 60);
                publish(right60Datas);
                break;
            case R.id.right_ctrl_30_close_tv:
                if (!powerOn) { //整机电源关闭，右动磁不允许设置时长
                    ToastUtil2.show(this, "请先打开床垫电源开关");
                    return;
                }
                if (!rightCtrlPowerFlag) {
                    ToastUtil2.show(this, "请先打开右动磁开关");
                    return;
                }
                showWaitOrderDialog();
                byte[] right30Datas = MattCmdUtil.setRightGyromagneticTime(audioMacAddress, 30);
                publish(right30Datas);
                break;
        }
    }

    /**
     * 60 shows the selected 60 block and the unselected 30 text; 30 does the reverse. Any other
     * value leaves both buttons unchanged.
     */
    private void setLeftGyromMinute(int minute) {
        if (minute == 60) {//60分钟
            left_ctrl_60_open_rl.setVisibility(View.VISIBLE);
            left_ctrl_60_close_tv.setVisibility(View.GONE);
            left_ctrl_30_close_tv.setVisibility(View.VISIBLE);
            left_ctrl_30_open_rl.setVisibility(View.GONE);
        } else if (minute == 30) {//30分钟
            left_ctrl_30_open_rl.setVisibility(View.VISIBLE);
            left_ctrl_30_close_tv.setVisibility(View.GONE);
            left_ctrl_60_close_tv.setVisibility(View.VISIBLE);
            left_ctrl_60_open_rl.setVisibility(View.GONE);
        }
    }

    /**
     * A positive value is formatted through DateUtils.formatMinutesDuration; 0 or a negative value
     * shows "关".
     */
    private void setLeftGyromRemainTime(int remainTime) {
        if (remainTime > 0) {
            left_ctrl_power_tv.setText(DateUtils.formatMinutesDuration(remainTime));
        } else {
            left_ctrl_power_tv.setText("关");
        }
    }

    /**
     * Mirrors setLeftGyromMinute for the right-side buttons.
     */
    private void setRightGyromMinute(int minute) {
        if (minute == 60) {//60分钟
            right_ctrl_60_open_rl.setVisibility(View.VISIBLE);
            right_ctrl_60_close_tv.setVisibility(View.GONE);
            right_ctrl_30_close_tv.setVisibility(View.VISIBLE);
            right_ctrl_30_open_rl.setVisibility(View.GONE);
        } else if (minute == 30) {//30分钟
            right_ctrl_30_open_rl.setVisibility(View.VISIBLE);
            right_ctrl_30_close_tv.setVisibility(View.GONE);
            right_ctrl_60_close_tv.setVisibility(View.VISIBLE);
            right_ctrl_60_open_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setLeftGyromRemainTime for the right-side text.
     */
    private void setRightGyromRemainTime(int remainTime) {
        if (remainTime > 0) {
            right_ctrl_power_tv.setText(DateUtils.formatMinutesDuration(remainTime));
        } else {
            right_ctrl_power_tv.setText("关");
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * While no user info is known, any error only shows the no-user-info prompt, and msg is never
     * displayed. Once info exists, code 4016 revokes it and greys the report and emotion icons;
     * other codes show msg.
     */
    @Override
    public void onError(String msg, int code) {
        if (!isHaveUserInfo) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                ToastUtil2.show(this, getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
            return;
        }
        if (code == 4016) {
            isHaveUserInfo = false;
            iv_sleep_report.setImageResource(R.drawable.icon_vip24_sleep_grey);
            iv_emo.setImageResource(R.drawable.icon_vip24_emotion_grey);
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
            }
        } else {
            ToastUtil2.show(this, msg);
        }
    }

    /**
     * A null or empty list changes nothing. A non-empty list enables the report and emotion icons
     * and starts the online query and the binding. A later refetch repeats the query, but
     * initMqttService returns at its flag.
     */
    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> infoDetailList) {
        if (infoDetailList != null && infoDetailList.size() != 0) {
            mInfoDetailList = infoDetailList;
            iv_sleep_report.setImageResource(R.drawable.icon_vip24_sleep);
            iv_emo.setImageResource(R.drawable.icon_vip24_emotion);
            isHaveUserInfo = true;
            getMqttOnlineState();
            initMqttService();
        }
    }

    /**
     * Control 0 closes both sides, 2 closes only the right, 3 closes only the left, and any other
     * value leaves both open. Example: control 2 gives left false and right true.
     */
    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean bean) {
        if (bean == null) return;
        int control = bean.getControl();
        isLeftMonitorClosed = (control == 0) || (control == 3);
        isRightMonitorClosed = (control == 0) || (control == 2);
        showHeartRateView();
    }

    /**
     * MATTRESS_USER_INFO_SUCCESS refetches user info. MATTRESS_SLEEP_MONITOR_SUCCESS refetches
     * monitor settings. CONFIG_WIFI_SUCCESS tries to bind, which does nothing if already bound.
     */
    @Subscribe
    public void onEvent(EventType et) {
        Log.d(TAG, "onEvent():" + et.toString());
        switch (et) {
            case MATTRESS_USER_INFO_SUCCESS:
                getMattressUserInfo();

                // Features are enabled immediately instead of waiting for setUserInfo;
                // mInfoDetailList keeps its old value until that fetch returns.
                if (!isHaveUserInfo) {
                    isHaveUserInfo = true;
                    iv_sleep_report.setImageResource(R.drawable.icon_vip24_sleep);
                    iv_emo.setImageResource(R.drawable.icon_vip24_emotion);
                    //获取mqtt连接设备状态
                    getMqttOnlineState();
                    //主动连接mqtt，获取数据使用
                    initMqttService();
                }
                break;
            case MATTRESS_SLEEP_MONITOR_SUCCESS:
                getHeartRateMonitorInfo();
                break;
            case CONFIG_WIFI_SUCCESS:
                initMqttService();
                break;
        }
    }

    /**
     * CONNECT publishes a status query. CONNECT_FAIL and DEVICE_OFFLINE mark the device offline
     * and query again. DEVICE_OFFLINE also forces the power display off. Because publish needs
     * mqttBinder, a query sent before onServiceConnected is lost.
     */
    @Subscribe
    public void onConnectStatusEvent(ConnectionEvent event) {
        Log.d(TAG, "onConnectStatusEvent():" + event);
        switch (event) {
            case CONNECT:
                //服务器与设备端连接成功，发指令查询设备状态
                byte[] queryData = MattCmdUtil.getQueryStatus(audioMacAddress);
                publish(queryData);
                break;
            case CONNECT_FAIL:
                hideProgressDialog();
                hideWaitOrderDialog();
                mDeviceOnline = false;
                //连接失败，发指令查询设备状态
                byte[] reConnectData = MattCmdUtil.getQueryStatus(audioMacAddress);
                publish(reConnectData);
                break;
            case DEVICE_OFFLINE:
                hideProgressDialog();
                hideWaitOrderDialog();
                mDeviceOnline = false;
                byte[] offLineData = MattCmdUtil.getQueryStatus(audioMacAddress);
                publish(offLineData);
                // handlePower(false) redraws the power icon and both sides as closed only if
                // powerOn was true; otherwise it returns at its equality check.
                handlePower(false);
                break;
            case DISCONNECT:
                Log.d(TAG, "DISCONNECT:断开Mqtt服务器连接");
                break;
            // Prompts the user and hides the dialogs, but leaves mDeviceOnline as it was.
            case DEVICE_CONNECTION_LOST://程序认为设备端已经和服务器断开连接
                hideProgressDialog();
                hideWaitOrderDialog();
                if (mBinder) {
                    showOfflineDialog();
                } else {
                    ToastUtil2.show(this, "床垫不在线");
                }
                break;

        }
    }

    /**
     * Each hide helper below does nothing when its dialog was never created or is not showing.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each show helper below creates its dialog lazily, reuses the same instance, and skips show()
     * when it is already showing or the activity is finishing.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this, "正在连接床垫，请稍候...");
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideWaitOrderDialog() {
        if (waitOrderDialog != null && waitOrderDialog.isShowing()) {
            waitOrderDialog.dismiss();
        }
    }

    private void showWaitOrderDialog() {
        if (waitOrderDialog == null) {
            waitOrderDialog = new WaitOrderDialog(this);
        }
        if (!waitOrderDialog.isShowing() && !isFinishing()) {
            waitOrderDialog.show();
        }
    }

    private void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void showOfflineDialog() {
        if (offlineDialog == null) {
            offlineDialog = new MattOfflineDialog(this, mDevice);
        }
        if (!offlineDialog.isShowing() && !isFinishing()) {
            offlineDialog.show();
        }
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    private void showNoUserInfoDialog() {
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattNoUserInfoDialog(this, mDevice);
        }
        if (!noUserInfoDialog.isShowing() && !isFinishing()) {
            noUserInfoDialog.show();
        }
    }

    private void showSleepReportUploadDialog() {
        if (sleepReportUploadDialog == null) {
            sleepReportUploadDialog = new SleepReportUploadDialog(this);
        }
        if (!sleepReportUploadDialog.isShowing() && !isFinishing()) {
            sleepReportUploadDialog.show();
        }
    }

    private void hideSleepReportUploadDialog() {
        if (sleepReportUploadDialog != null && sleepReportUploadDialog.isShowing()) {
            sleepReportUploadDialog.dismiss();
        }
    }

    /**
     * The open icon needs both power and the left flag. Otherwise the closed icon, "关" and two
     * unselected time buttons are shown without changing the flag. When open, only the icon
     * changes; the text and buttons are set by the snapshot or reply handlers.
     */
    private void leftBedSwitch() {
        if (powerOn && leftCtrlPowerFlag) {
            left_ctrl_power_iv.setImageResource(R.drawable.icon_vip24_ctrl_open);
        } else {
            left_ctrl_power_iv.setImageResource(R.drawable.icon_vip24_ctrl_close);
            left_ctrl_power_tv.setText("关");
            left_ctrl_60_close_tv.setVisibility(View.VISIBLE);
            left_ctrl_60_open_rl.setVisibility(View.GONE);
            left_ctrl_30_close_tv.setVisibility(View.VISIBLE);
            left_ctrl_30_open_rl.setVisibility(View.GONE);
        }
    }

    private void rightBedSwitch() {
        if (powerOn && rightCtrlPowerFlag) {
            right_ctrl_power_iv.setImageResource(R.drawable.icon_vip24_ctrl_open);
        } else {
            right_ctrl_power_iv.setImageResource(R.drawable.icon_vip24_ctrl_close);
            right_ctrl_power_tv.setText("关");
            right_ctrl_60_close_tv.setVisibility(View.VISIBLE);
            right_ctrl_60_open_rl.setVisibility(View.GONE);
            right_ctrl_30_close_tv.setVisibility(View.VISIBLE);
            right_ctrl_30_open_rl.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is grey when offline or when both monitors are closed; otherwise it is in colour.
     * It is called from snapshots and from heart-rate settings, since either input can change it.
     */
    private void showHeartRateView() {
        if (mDeviceOnline) {
            iv_heart_monitor.setImageResource(R.drawable.icon_vip24_heart);
            if (isLeftMonitorClosed && isRightMonitorClosed) {
                iv_heart_monitor.setImageResource(R.drawable.icon_vip24_heart_grey);
            }
        } else {
            iv_heart_monitor.setImageResource(R.drawable.icon_vip24_heart_grey);
        }
    }

    /**
     * 与MQTT服务建立绑定
     */
    private MqttService.LocalBinder mqttBinder;

    /**
     * Drops the command silently while the service is not bound yet.
     */
    private void publish(byte[] cmdData) {
        if (mqttBinder != null) {
            mqttBinder.sendData(cmdData);
        }
    }

    private MqttConnection mqttConnection;

    /**
     * Receives the service binder for publish; a disconnect is only logged.
     */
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

    @Override
    protected void onPause() {
        super.onPause();
        //finish时解绑mqtt服务、将界面从监听者集合移除
        if (isFinishing()) {
            releaseMqtt();
        }
    }

    /** Unbinds the MQTT service (which throws if it was never bound) and leaves EventBus. */
    private void releaseMqtt() {
        try {
            unbindService(mqttConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After this, isRegistered is false, so onDestroy does not release a second time.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases only if onPause has not already done so, then detaches the presenters, dismisses
     * the offline and no-user-info dialogs and removes this activity from the application's list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeviceOnline = false;
        if (EventBus.getDefault().isRegistered(this)) {
            releaseMqtt();
        }

        if (mattressUserInfoPresenter != null) {
            mattressUserInfoPresenter.detachView(this);
        }
        if (heartRateWarningPresenter != null) {
            heartRateWarningPresenter.detachView(this);
        }
        if (mqttOnlineStatePresenter != null) {
            mqttOnlineStatePresenter.detachView(this);
        }

        hideOfflineDialog();
        hideNoUserInfoDialog();
        MyApplication.getInstance().removeActivity(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isNotOpen = false;
        switch (requestCode) {
            case 0:  //判断权限是否开启
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isNotOpen = true;
                        break;
                    }
                }
                break;

        }
    }

    /**
     * 页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity's class name as the current one in MyApplication.
        MyApplication.setCurrentActivityName(this.getClass().getName());
    }

    /**
     * Status 0 hides the dialogs and shows the offline prompt. Any other status binds the service,
     * which returns at once if an earlier path already bound it, and shows or hides the upload
     * dialog from network_status, as onBeatDataEvent does.
     */
    @Override
    public void onMqttOnlineStateListener(MqttOnlineStateBean mqttOnlineStateBean) {
        if (mqttOnlineStateBean.getStatus() == 0) {//设备不在线
            hideProgressDialog();
            hideWaitOrderDialog();
            if (mBinder) {
                showOfflineDialog();
            } else {
                ToastUtil2.show(this, "床垫不在线");
            }
        } else {//设备在线
            //主动连接mqtt，获取数据使用
            initMqttService();
            //网络状态
            if (mqttOnlineStateBean.getNetwork_status() == 1) {
                showSleepReportUploadDialog();
            } else {
                hideSleepReportUploadDialog();
            }
        }
    }
}
