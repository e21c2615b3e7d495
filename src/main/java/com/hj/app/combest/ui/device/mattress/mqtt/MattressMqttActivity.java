/*
 * Shows and controls a one- or two-sided smart mattress over MQTT, alongside presenter requests
 * for user info, heart-rate monitor settings and per-side monitor network state. Startup only
 * requests user info. A non-empty answer, or a later user-info success event, triggers the MQTT
 * online check and the binding of MqttService, whose binder is handed to each side's controller
 * fragment. On connection the activity publishes a status query. Each MattressStatus event from
 * EventBus then refreshes power, heating and fault UI and marks the device online. The first
 * status also starts per-side monitor polling, retried every 30 seconds up to a limit before the
 * offline dialog appears.
 */
package com.hj.app.combest.ui.device.mattress.mqtt;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.EventType;
import app.prefs.AppPrefs;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressControlBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.bean.MattressNetworkStateInfo;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.presenter.MattressNetworkStatePresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.presenter.MqttOnlineStatePresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.biz.device.view.IMattressNetworkView;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.device.mattress.controller.MattressStatusHolder;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.mattress.MattressHeartRateMonitorActivity;
import com.hj.app.combest.ui.device.mattress.MattressSettingsActivity;
import com.hj.app.combest.ui.device.mattress.MattressSleepReportActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.fragment.MattressMqttControllerFragment;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressCommandUtil;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressMqttErrorCode;
import com.hj.app.combest.ui.dialog.MattressNoUserInfoDialog;
import com.hj.app.combest.ui.dialog.MattressOfflineDialog;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.WaitDialog;
import com.hj.app.combest.view.pop.HeatTimePickerPopWindow;
import com.hj.app.combest.view.pop.MattressFaultPopWindow;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主动查询设备状态的方式获取设备状态
 */
public class MattressMqttActivity extends FragmentActivity implements View.OnClickListener, IMattressNetworkView, IMattressUserInfoView,
        IHeartRateWarningView, IMqttOnlineStateView {
    private static final String TAG = MattressMqttActivity.class.getSimpleName();

    // 获取床垫在线状态接口的最大请求次数
    private final static int MAX_REQUEST_ONLINE_TIMES = 10;
    /**
     * Text and background colour pairs read in initColor; the heating rows switch between the
     * enable and disable pairs as power and the heat switch change.
     */
    private int tv_color_disable;
    private int tv_color_enable;
    private int bg_color_disable;
    private int bg_color_enable;

    // 设备对象
    private Device mDevice;
    // 是否为双人床
    private boolean mDoubleBed = true;
    /**
     * Address used for binding MqttService and for every published command; the left/right MACs
     * are only used for the monitor state requests and the heart-rate and report screens.
     */
    private String audioMacAddress;

    // true:表示显示的是左侧床垫页面
    private boolean leftBedSelected = true;
    private String phone;
    /**
     * Built in initData as the audio MAC, then ";" and the left MAC, plus ";" and the right MAC on
     * a double bed; passed to the settings screen and the offline dialog.
     */
    private StringBuilder macAddressSB = new StringBuilder();
    /**
     * Local view of the power state; handlePower only redraws the icon when a new value differs
     * from this one.
     */
    private boolean powerOn = false;// 默认开关是关闭状态

    // 是否绑定了用户
    private boolean mBinder;

    /**
     * 初始状态不是在线，只有获取到在线状态之后，才设置为true
     * 设备断开之后要设置成false
     */
    private boolean mDeviceOnline = false;
    // 配网标志
    private boolean configNetFlag = true;

    /**
     * The three dialogs are created lazily on first show and reused afterwards, so each exists at
     * most once per activity.
     */
    private WaitDialog progressDialog;
    private MattressOfflineDialog offlineDialog;
    private MattressNoUserInfoDialog noUserInfoDialog;
    /**
     * 是否获取到用户信息
     */
    private boolean isHaveUserInfo;

    // 左侧床垫睡眠监测是否在线
    private boolean isLeftMonitorOnline;

    // 右侧床垫睡眠监测是否在线
    private boolean isRightMonitorOnline;

    // 左侧床垫睡眠监测是否已关闭
    private boolean isLeftMonitorClosed;

    // 右侧床垫睡眠监测是否已关闭
    private boolean isRightMonitorClosed;

    /**
     * All four presenters are attached in onCreate and detached in onDestroy; their callbacks are
     * the interface methods below.
     */
    private MattressNetworkStatePresenter mattressNetworkStatePresenter;
    private MattressUserInfoPresenter mattressUserInfoPresenter;
    private HeartRateWarningPresenter heartRateWarningPresenter;

    /**
     * Counts polling rounds; setNetworkInfo stops rescheduling once it reaches
     * MAX_REQUEST_ONLINE_TIMES, and showOfflineDialog resets it to 0.
     */
    private int request_count = 0;
    /**
     * Makes the first MattressStatus event, and only that one, start the monitor polling.
     */
    private boolean getMonitorOnlineStateFlag = false;

    private CustomSwitch switch_warm;
    private RelativeLayout rl_switch_warm;
    private RelativeLayout rl_warm_time_set;
    private TextView tv_timing3;
    private TextView tv_timer_warm;
    private MqttConnection mqttConnection;
    /**
     * Stays null until onServiceConnected runs, so publish drops anything sent before binding
     * completes.
     */
    private MqttService.LocalBinder mqttBinder;

    private MqttOnlineStatePresenter mqttOnlineStatePresenter;

    /**
     * Last seen fault code; the fault popup appears only on a change from 0 to a non-zero code.
     */
    private int mBedErrorCode = 0;
    private ImageView iv_heart_monitor;
    private ImageView iv_sleep_report;
    private ImageView iv_power_switch;
    private LinearLayout ll_heart_monitor;
    private LinearLayout ll_sleep_report;
    private TextView tv_warm_settings;
    private TextView tv_warm_time_remaining;
    /**
     * Mirrors the heat switch and is written only by setWarmSwitch; the heat-time picker and the
     * heat switch click both read it.
     */
    private boolean warmOpen = false;
    /**
     * At most one retry task is pending: setNetworkInfo cancels the previous task before
     * scheduling a new one on this single Timer, which onDestroy cancels.
     */
    private MonitorOnlineStateTimerTask monitorOnlineStateTimerTask;
    private Timer timerMonitorOnlineState = new Timer();

    private ViewPager viewPager;
    private MagicIndicator magic_indicator;
    /**
     * Set once binding starts, so the three callers of initMqttService (user info result, user
     * info event, MQTT online state) bind only once.
     */
    private boolean initMqttServiceFlag = false;

    /**
     * 左右床垫控制Fragment
     */
    private List<MattressMqttControllerFragment> fragmentsList = new ArrayList<>();
    /**
     * Index-aligned with fragmentsList: position i of the pager shows fragment i built from bean
     * i.
     */
    private List<MattressControlBean> moduleList;
    /**
     * Fixed choices offered by the heat-time picker; the picked string is parsed to an int before
     * being sent.
     */
    private List<String> heatTimeList = Arrays.asList("1", "2", "3");
    /**
     * Last known heat duration, used to preselect the picker; updated from device status and from
     * the picker.
     */
    private String mHeatTime;

    /**
     * The order matters: initData reads the device from the intent and builds moduleList and
     * fragments, which setHeader, initViews and the presenters' requests all rely on. EventBus is
     * registered before any request so no event is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mattress3);
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        initData();
        setHeader();
        initViews();
        initListeners();
        mattressNetworkStatePresenter = new MattressNetworkStatePresenter(this);
        mattressNetworkStatePresenter.attachView(this);
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);
        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        heartRateWarningPresenter.attachView(this);
        mqttOnlineStatePresenter = new MqttOnlineStatePresenter(this);
        mqttOnlineStatePresenter.attachView(this);

        // 获取床垫用户信息。如果没有用户信息，将不去请求网络状态接口
        getMattressUserInfo();
        // 获取心率监测设置信息
        getHeartRateMonitorInfo();
    }

    /**
     * 初始化MQTT服务
     */
    private void initMqttService() {
        // Repeat calls are ignored; see initMqttServiceFlag.
        if (initMqttServiceFlag) {
            return;
        }
        Intent intent = new Intent(this, MqttService.class);
        intent.putExtra("Mqtt_MacAddress", audioMacAddress);
        // The same product id literal is sent to the MQTT online-state request in
        // getMqttOnlineState.
        intent.putExtra("Mqtt_ProductId", "5dbb1e1024");
        mqttConnection = new MqttConnection();
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously in
        // MqttConnection, and the progress dialog covers the wait.
        bindService(intent, mqttConnection, Service.BIND_AUTO_CREATE);
        showProgressDialog();
        initMqttServiceFlag = true;
    }

    /**
     * mqtt 发布消息
     */
    private void publish(byte[] data) {
        // Without a binder the command is silently lost; nothing is queued or retried.
        if (mqttBinder != null) {
            mqttBinder.sendData(data);
        }
    }

    /**
     * MQTT服务连接
     */
    private class MqttConnection implements ServiceConnection {
        /**
         * Receives the bound service's binder and shares it with every side fragment so they can
         * publish their own commands.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected():" + "收到代理人对象");
            // The cast requires MqttService to return its LocalBinder, i.e. a same-process bind.
            mqttBinder = (MqttService.LocalBinder) service;
            for (MattressMqttControllerFragment fragment : fragmentsList) {
                fragment.setMqttBinder(mqttBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; mqttBinder keeps its old value, so later publish calls still go to that
            // binder.
            Log.e(TAG, "onServiceDisconnected():" + "绑定服务被意外关闭..." + name.getClassName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending 30-second retry so getMonitorOnlineState cannot run after the activity
        // is gone.
        timerMonitorOnlineState.cancel();
        mDeviceOnline = false;
        // If onPause already released MQTT while finishing, the activity is no longer registered,
        // which keeps unbind and unregister from running twice.
        if (EventBus.getDefault().isRegistered(this)) {
            releaseMqtt();
        }
        // Clears the shared status cache that this screen fills in the MattressStatus handler.
        MattressStatusHolder.clear();
        if (mattressNetworkStatePresenter != null) {
            mattressNetworkStatePresenter.detachView(this);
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
    protected void onPause() {
        super.onPause();
        // Unbinding and unregistering happen in onPause when finishing, and otherwise in onDestroy,
        // so no EventBus events or service callbacks reach a closing activity. unbindService
        // throws if the service was never bound, which happens when user info never arrived, hence
        // the catch.
        if (isFinishing()) {
            releaseMqtt();
            // Drops the fragment references so a late onServiceConnected has no fragments to hand
            // the binder to.
            fragmentsList.clear();
        }
    }

    /** Unbinds the MQTT service (which throws if it was never bound) and leaves EventBus. */
    private void releaseMqtt() {
        // The catch also covers a null mqttConnection when binding never started.
        try {
            unbindService(mqttConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Only the stored phone number is read from the shared preferences here.
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        phone = appPrefs.userInfoPrefs().getString("phone", "");
        // The "device" extra must be present: mDevice is used right away and by nearly every
        // method afterwards.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        audioMacAddress = mDevice.getAudioMacAddress();
        macAddressSB.append(audioMacAddress);
        // Mattress type 2 means a double bed, which gets two pages and two monitor MACs; any other
        // value gives a single left page.
        mDoubleBed = (mDevice.getMattressType() == 2);
        mBinder = "BIND_USER".equals(mDevice.getUserType());

        // Heat service 2 reveals the heating switch and heat-time rows; the status handler only
        // updates heating for that value too.
        if (2 == mDevice.getHeatService()) {
            // 电加热
            findViewById(R.id.rl_switch_warm).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_warm_time_set).setVisibility(View.VISIBLE);
        }

        // One control bean per side; the bean name is the pager title and isLeftBed decides which
        // monitor MAC the side uses.
        moduleList = new ArrayList<>();
        if (mDoubleBed) {
            // 双人床显示左右床垫
            MattressControlBean bean = new MattressControlBean();
            bean.setName("左床垫");
            bean.setLeftBed(true);
            bean.setAudioMacAddress(audioMacAddress);
            bean.setHeatService(mDevice.getHeatService());
            moduleList.add(bean);

            MattressControlBean bean2 = new MattressControlBean();
            bean2.setName("右床垫");
            bean2.setLeftBed(false);
            bean2.setAudioMacAddress(audioMacAddress);
            bean2.setHeatService(mDevice.getHeatService());
            moduleList.add(bean2);

            macAddressSB.append(";").append(mDevice.getLeftMacAddress()).append(";").append(mDevice.getRightMacAddress());
        } else {
            // 单人床显示左床垫
            MattressControlBean bean = new MattressControlBean();
            bean.setName("左床垫");
            bean.setLeftBed(true);
            bean.setAudioMacAddress(audioMacAddress);
            bean.setHeatService(mDevice.getHeatService());
            moduleList.add(bean);

            macAddressSB.append(";").append(mDevice.getLeftMacAddress());
        }

        // Fragments are created in moduleList order to keep the two lists index-aligned for the
        // pager adapter.
        for (MattressControlBean mattressControlBean : moduleList) {
            MattressMqttControllerFragment leftFragment = MattressMqttControllerFragment.newInstance(mattressControlBean);
            fragmentsList.add(leftFragment);
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // Colours must be loaded before any handleWarnPower or setWarmSwitch call paints with
        // them.
        initColor();
        iv_heart_monitor = findViewById(R.id.iv_heart_monitor);
        ll_heart_monitor = findViewById(R.id.ll_heart_monitor);
        iv_sleep_report = findViewById(R.id.iv_sleep_report);
        ll_sleep_report = findViewById(R.id.ll_sleep_report);
        iv_power_switch = findViewById(R.id.iv_power_switch);
        rl_switch_warm = findViewById(R.id.rl_switch_warm);
        tv_warm_settings = findViewById(R.id.tv_warm_settings);
        switch_warm = findViewById(R.id.switch_warm);
        switch_warm.setOnClickListener(this);
        // The heat switch stays unclickable until handleWarnPower(true) runs after the power is
        // seen on.
        switch_warm.setClickable(false);
        tv_warm_time_remaining = findViewById(R.id.tv_warm_time_remaining);
        rl_warm_time_set = findViewById(R.id.rl_warm_time_set);
        rl_warm_time_set.setOnClickListener(this);
        // Heat-time row becomes clickable only through setWarmSwitch(true).
        rl_warm_time_set.setClickable(false);
        tv_timing3 = findViewById(R.id.tv_timing3);
        tv_timer_warm = findViewById(R.id.tv_timer_warm);

        // ViewPager
        viewPager = findViewById(R.id.viewPager);
        magic_indicator = findViewById(R.id.magic_indicator);

        // A single bed has one page, so the side titles are hidden.
        magic_indicator.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        MattressAdapter mattressAdapter = new MattressAdapter(getSupportFragmentManager());
        // Keeps every side page alive off screen (limit 2 on a double bed), so both fragments keep
        // their state and binder.
        viewPager.setOffscreenPageLimit(moduleList.size());
        viewPager.setAdapter(mattressAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks which side is shown; the heart-rate checks, report and heart-rate targets
                // all follow this flag.
                leftBedSelected = moduleList.get(position).isLeftBed();
                showHeartRateView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initIndicator();
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Adjust mode spreads the titles over the full indicator width.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable; the selected side is shown only by the title's colour and
                // scale.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(moduleList.get(index).getName());
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // 点击事件
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);
        // Keeps indicator and pager in sync in both directions.
        ViewPagerHelper.bind(magic_indicator, viewPager);
    }

    /**
     * 初始化颜色值
     */
    private void initColor() {
        tv_color_enable = getResources().getColor(R.color.color_mattress_enable_tv);
        tv_color_disable = getResources().getColor(R.color.color_mattress_disable_tv);
        bg_color_enable = getResources().getColor(R.color.color_mattress_enable_bg);
        bg_color_disable = getResources().getColor(R.color.color_mattress_disable_bg);
    }


    /**
     * 初始化监听器
     */
    public void initListeners() {
        // The heat switch and heat-time row get their listeners in initViews instead.
        ll_heart_monitor.setOnClickListener(this);
        ll_sleep_report.setOnClickListener(this);
        iv_power_switch.setOnClickListener(this);
    }

    /**
     * 设置页面头
     */
    public void setHeader() {
        LinearLayout ll = findViewById(R.id.ll_top_bar_left);
        ll.setOnClickListener(this);
        LinearLayout llSettings = findViewById(R.id.ll_top_bar_right);
        llSettings.setOnClickListener(this);
        TextView tvPageTitle = findViewById(R.id.tv_top_bar_title);
        tvPageTitle.setText(mDevice.getProductName());
        ImageView ivBack = findViewById(R.id.iv_top_bar_left_back);
        ivBack.setVisibility(View.VISIBLE);
        // The settings entry is shown only when the device's user type is "BIND_USER"; the same
        // flag chooses dialogs over toasts elsewhere.
        if (mBinder) {
            TextView tvSetting = findViewById(R.id.tv_top_bar_right);
            tvSetting.setVisibility(View.VISIBLE);
            tvSetting.setText(R.string.settings);
        }
    }

    @Override
    public void onClick(View v) {
        // Each action first needs a network connection; monitor screens also need user info, and
        // power needs an online device.
        switch (v.getId()) {
            case R.id.ll_heart_monitor:
                // 心率界面
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast("请先连接网络");
                    return;
                }

                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                } else if (leftBedSelected && isLeftMonitorClosed || !leftBedSelected && isRightMonitorClosed) {
                    showToast(getString(R.string.heart_rate_closed));
                } else if (leftBedSelected && !isLeftMonitorOnline || !leftBedSelected && !isRightMonitorOnline) {
                    showToast(getString(R.string.heart_rate_disable));
                } else {
                    Intent intent2 = new Intent(this, MattressHeartRateMonitorActivity.class);
                    // The heart-rate and report screens get the MAC of the side currently shown.
                    intent2.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                    startActivity(intent2);
                }
                break;
            case R.id.ll_sleep_report:
                // 睡眠报告
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast("请先连接网络");
                    return;
                }

                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                } else {
                    Intent intent1 = new Intent(this, MattressSleepReportActivity.class);
                    intent1.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                    startActivity(intent1);
                }
                break;
            case R.id.iv_power_switch:
                // 电源开关
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast("请先连接网络");
                    return;
                }

                // mDeviceOnline is true only after a MattressStatus arrives and becomes false
                // again on CONNECT_FAIL, DEVICE_OFFLINE or onDestroy.
                if (!mDeviceOnline) {
                    if (mBinder) {
                        showOfflineDialog();
                    } else {
                        showToast("床垫不在线");
                    }

                    return;
                }
                // The icon is flipped before any reply; a later status whose bed_switch differs
                // resets it through handlePower.
                powerOn = !powerOn;
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);

                // Turning power off also greys out and turns off the heat controls; turning it on
                // only makes the heat switch clickable again.
                handleWarnPower(powerOn);
                publish(MattressCommandUtil.setPowerSwitch(audioMacAddress, powerOn));
                break;
            case R.id.ll_top_bar_left:
                // toolBar 返回键
                finish();
                break;
            case R.id.ll_top_bar_right:
                // toolBar 设置
                configNetFlag = false;
                Intent intent = new Intent(this, MattressSettingsActivity.class);
                intent.putExtra("EvviDex_ConfigNet", true);
                intent.putExtra("audioMacAddress", macAddressSB.toString());
                intent.putExtra("deviceTypeName", "智能床垫");
                intent.putExtra("machineId", mDevice.getId());
                intent.putExtra("doubleBed", mDoubleBed);
                intent.putExtra("heatService", mDevice.getHeatService());
                intent.putExtra("Speaker_MqttFlag", true);
                startActivity(intent);
                break;
            case R.id.switch_warm:// 温热开关
                // The command is published before the UI flips, both using the old warmOpen
                // negated; no reply is awaited.
                publish(MattressCommandUtil.setLeftHeatSwitch(audioMacAddress, !warmOpen));
                setWarmSwitch(!warmOpen);
                break;
            case R.id.rl_warm_time_set:
                // 加热时长
                HeatTimePickerPopWindow window = new HeatTimePickerPopWindow.Builder(this,
                        time -> {
                            // The label and mHeatTime change even with heating off; the command is
                            // sent only when warmOpen is true.
                            mHeatTime = time;
                            tv_timer_warm.setText(time);
                            if (!warmOpen) {
                                showToast("加热已关闭，请先打开开关");
                                return;
                            }
                            showToast("加热时长设置成功，" + time + "小时");
                            int left_heat_time = StringUtil2.toInt(time);
                            publish(MattressCommandUtil.setLeftHeatTime(audioMacAddress, left_heat_time));
                        }).heatTimeChoose(mHeatTime).build();
                // The list is set after build, so the picker always offers "1", "2" and "3".
                window.setSelectList(heatTimeList);
                window.showPopWin(this);
                break;
            default:
                break;
        }
    }

    /**
     * 获取心率监测设置信息
     */
    private void getHeartRateMonitorInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(mDevice.getId());
    }

    /**
     * 获取床垫用户信息
     */
    private void getMattressUserInfo() {
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    /**
     * 根据获取到的MAC地址，请求左右侧床垫在线状态接口
     */
    private void getMonitorOnlineState() {
        // 没有用户信息的话，直接return，不请求下面的接口
        if (!isHaveUserInfo) {
            return;
        }
        // A double bed counts one round for both requests, so 10 rounds means up to 20 requests.
        request_count++;
        getDeviceNetworkState(mDevice.getLeftMacAddress());
        if (mDoubleBed) {
            getDeviceNetworkState(mDevice.getRightMacAddress());
        }
    }

    /**
     * 根据获取到的MAC地址，请求左右侧床垫在线状态接口，优化床垫在线判断
     */
    private void getMqttOnlineState() {
        // Answer arrives in onMqttOnlineStateListener; status 0 leads to the offline path,
        // anything else binds the service.
        mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e1024", audioMacAddress);
    }

    /**
     * 获取设备网络状态
     */
    private void getDeviceNetworkState(String mac) {
        mattressNetworkStatePresenter.getDeviceNetworkState(mac);
    }

    /**
     * Resetting request_count gives a later polling round its full 10 retries again.
     */
    private void showOfflineDialog() {
        request_count = 0;
        if (null == offlineDialog) {
            offlineDialog = new MattressOfflineDialog(this, mDoubleBed, true, macAddressSB.toString(),
                    "智能床垫", mDevice.getHeatService());
        }
        // Skips showing while finishing, since a dialog cannot attach to a closing window.
        if (!offlineDialog.isShowing() && !isFinishing()) {
            offlineDialog.show();
        }
    }

    private void hideOfflineDialog() {
        if (null != offlineDialog && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void showNoUserInfoDialog() {
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattressNoUserInfoDialog(this, mDoubleBed, mDevice.getId());
        }
        if (!noUserInfoDialog.isShowing() && !isFinishing()) {
            noUserInfoDialog.show();
        }
    }

    private void hideNoUserInfoDialog() {
        if (null != noUserInfoDialog && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this, "正在连接床垫，请稍候...");
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //*************************************************** API回调 ***************************************************

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        // A null or empty list leaves isHaveUserInfo false, so neither MQTT nor monitor polling
        // starts.
        if (list != null && list.size() != 0) {
            iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
            isHaveUserInfo = true;
            getMqttOnlineState();
            initMqttService();
        }
    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean heartRateWarningSettingsBean) {
        // Control value trace: 0 closes both sides, 2 closes only the right, 3 closes only the
        // left, and 1 or any other value leaves both open.
        if (heartRateWarningSettingsBean != null) {
            int control = heartRateWarningSettingsBean.getControl();
            isLeftMonitorClosed = (control == 0 || control == 3);
            isRightMonitorClosed = (control == 0 || control == 2);
            showHeartRateView();
        }
    }

    /**
     * 设置心率监测图标
     */
    private void showHeartRateView() {
        // Available icon only when the shown side is both online and not closed; either condition
        // alone gives the unavailable icon.
        if (leftBedSelected) {
            iv_heart_monitor.setImageResource(isLeftMonitorOnline && !isLeftMonitorClosed
                    ? R.drawable.icon_heart_rate_available
                    : R.drawable.icon_heart_rate_unavailable);
        } else {
            iv_heart_monitor.setImageResource(isRightMonitorOnline && !isRightMonitorClosed
                    ? R.drawable.icon_heart_rate_available
                    : R.drawable.icon_heart_rate_unavailable);
        }
    }

    /**
     * 定时再次请求对应床垫的在线状态接口
     */
    class MonitorOnlineStateTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so the state requests are issued from there rather than
         * the main thread.
         */
        @Override
        public void run() {
            getMonitorOnlineState();
        }
    }

    @Override
    public void setNetworkInfo(MattressNetworkStateInfo mattressNetworkStateInfo) {
        // A reply is matched to a side by its device ID; one matching neither MAC changes no flag
        // but still goes through the retry logic.
        if (mattressNetworkStateInfo.getDevID().equals(mDevice.getLeftMacAddress())) {
            // 左床垫
            isLeftMonitorOnline = "online".equals(mattressNetworkStateInfo.getNetworkState());
        } else if (mattressNetworkStateInfo.getDevID().equals(mDevice.getRightMacAddress())) {
            // 右床垫
            isRightMonitorOnline = "online".equals(mattressNetworkStateInfo.getNetworkState());
        }
        showHeartRateView();
        // Only a non-"online" reply schedules a retry, so polling ends once each reply is online.
        if (!"online".equals(mattressNetworkStateInfo.getNetworkState())) {
            // 设备离线
            if (request_count < MAX_REQUEST_ONLINE_TIMES) {
                // 小于最大请求数，则30秒后再次请求对应床垫的在线状态接口
                Log.d(TAG, "request_count=" + request_count);
                // With two sides, the second offline reply cancels the first reply's task, leaving
                // one pending retry per round.
                if (null != monitorOnlineStateTimerTask) {
                    monitorOnlineStateTimerTask.cancel();
                }
                monitorOnlineStateTimerTask = new MonitorOnlineStateTimerTask();
                // Example: reply with request_count 3 schedules round 4 in 30 s; a reply at
                // request_count 10 schedules nothing and may show the offline dialog.
                timerMonitorOnlineState.schedule(monitorOnlineStateTimerTask, 30 * 1000L);
            } else {
                // 大于最大请求数，则提示离线对话框
                if (!(isLeftMonitorClosed && isRightMonitorClosed) && mBinder) {
                    hideProgressDialog();
                    showOfflineDialog();
                }
            }
        }
    }

    /**
     * Intentionally empty; successes are delivered through the specific setter callbacks.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
        // Until user info exists, any error is shown as missing user info, because nothing else
        // has been requested that needs it.
        if (!isHaveUserInfo) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
        } else if (code == 4016) {
            isHaveUserInfo = false;
            iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_unavailable);
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
            }
        } else {
            showToast(msg);
        }
    }

    private void showToast(String msg) {
        ToastUtil2.show(this, msg);
    }

    //*************************************************** EventBus ***************************************************

    @Subscribe
    public void onEventMainThread(ConnectionEvent connectStatus) {
        Log.d(TAG, "connectStatus=" + connectStatus);
        switch (connectStatus) {
            case CONNECT:
                // Asking for status once connected is what triggers the MattressStatus event that
                // marks the device online.
                publish(MattressCommandUtil.getQueryStatus(audioMacAddress));
                break;
            // Even after a failed connection a status query is published; a reply would bring the
            // device back online through the status handler.
            case CONNECT_FAIL:
                hideProgressDialog();
                mDeviceOnline = false;
                MattressStatusHolder.clear();
                // 最新mqtt在线处理
                publish(MattressCommandUtil.getQueryStatus(audioMacAddress));
                break;
            case DISCONNECT:
                Log.d(TAG, "DISCONNECT:断开Mqtt服务器连接");
                break;
            // Besides the query, power and heat UI are forced off so no control looks usable while
            // offline.
            case DEVICE_OFFLINE:
                hideProgressDialog();
                mDeviceOnline = false;
                MattressStatusHolder.clear();
                // 最新mqtt在线处理
                publish(MattressCommandUtil.getQueryStatus(audioMacAddress));
                handlePower(false);
                handleWarnPower(false);
                break;
            // The offline dialog or toast appears only while configNetFlag is true, then the flag
            // is cleared, so it shows at most once per screen.
            case DEVICE_CONNECTION_LOST:
                hideProgressDialog();
                // configNetFlag only starts true and is never set back, so any earlier status,
                // offline state or settings visit suppresses this.
                if (configNetFlag) {
                    configNetFlag = false;
                    if (mBinder) {
                        showOfflineDialog();
                    } else {
                        showToast("床垫不在线");
                    }
                }
                MattressStatusHolder.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMqttOnlineStateListener(MqttOnlineStateBean mqttOnlineStateBean) {
        // Status 0 shares the once-only offline handling with DEVICE_CONNECTION_LOST; any other
        // status binds the service (no-op if already bound).
        if (mqttOnlineStateBean.getStatus() == 0) {
            if (configNetFlag) {
                hideProgressDialog();
                configNetFlag = false;
                if (mBinder) {
                    showOfflineDialog();
                } else {
                    showToast("床垫不在线");
                }
            }
        } else {
            initMqttService();
        }
    }

    @Subscribe
    public void onEventMainThread(MattressStatus status) {
        // Polling starts from the first status, not from onCreate, so it runs only once MQTT has
        // proven the device reachable.
        if (!getMonitorOnlineStateFlag) {
            getMonitorOnlineStateFlag = true;
            // 根据获取到的MAC地址，请求左右侧床垫在线状态接口
            getMonitorOnlineState();
        }

        // Any status clears the waiting and offline dialogs and disables later offline dialogs
        // through configNetFlag.
        hideProgressDialog();
        hideOfflineDialog();
        mDeviceOnline = true;
        configNetFlag = false;
        // 1.有效数据数据缓存
        MattressStatusHolder.setStatus(status);
        // 2.表头开关
        handlePower(status.isBed_switch());
        // The heat row follows the bed power: power off also turns the heat switch off.
        handleWarnPower(status.isBed_switch());
        // Heating fields are applied only for heat service 2, matching the rows shown in initData.
        if (2 == mDevice.getHeatService()) {
            // 电加热
            if (status.isBed_switch()) {
                // A left temperature of exactly -86 disables the heat controls and shows the
                // not-connected label instead of the heat values.
                if (-86 == status.getBed_left_temp()) {
                    handleWarnPower(false);
                    tv_warm_time_remaining.setText("加热未连接");
                } else {
                    updateWarnUI(status);
                }
            } else {
                setWarmSwitch(false);
            }
        }
        int errNo = status.getBed_error_code();
        // 设备有故障弹框提示
        if (errNo != 0 && mBedErrorCode == 0) {
            // Errors from the message lookup or popup are caught and logged so a fault cannot
            // break status handling.
            try {
                String errMsg = MattressMqttErrorCode.getErrorMsg(status.getBed_error_code());
                Log.e(TAG, errMsg);
                MattressFaultPopWindow window = new MattressFaultPopWindow(this, errNo);
                window.showPopWin(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored on every status, so codes 0, 5, 5, 0, 5 show the popup on the first 5 and on the
        // last 5 only.
        mBedErrorCode = errNo;
    }

    @Subscribe
    public void onEventMainThread(EventType event) {
        switch (event) {
            // Handles user info created elsewhere after startup; the isHaveUserInfo check keeps
            // this from repeating the setUserInfo path.
            case MATTRESS_USER_INFO_SUCCESS:
                if (!isHaveUserInfo) {
                    // 没有用户信息，直接设置是否有用户信息，并请求在线状态接口
                    isHaveUserInfo = true;
                    iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
                    getMqttOnlineState();
                    initMqttService();
                }
                break;
            // Monitor settings changed elsewhere, so the closed flags are fetched again and the
            // icon redrawn.
            case MATTRESS_SLEEP_MONITOR_SUCCESS:
                // 设置了检测，刷新一次心率检测信息
                getHeartRateMonitorInfo();
                break;
            default:
                break;
        }

    }

    /**
     * 温热数据刷新
     *
     * @param status 返回的数据
     */
    public void updateWarnUI(MattressStatus status) {
        // Only the left heat fields are read; the timer label shows the number alone, while the
        // remaining time gets an hour suffix.
        mHeatTime = String.valueOf(status.getBed_left_heat_time());
        tv_timer_warm.setText(mHeatTime);
        tv_warm_time_remaining.setText(getRemainingTimeHourText(status.getBed_left_heat_residue_time()));
        setWarmSwitch(status.isBed_left_heat_switch());
    }


    /**
     * 处理 电源开关
     */
    private void handlePower(boolean power) {
        // Skipping equal values keeps the icon from being redrawn on every status.
        if (powerOn == power) return;
        powerOn = power;
        iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
    }

    /**
     * Always repaints colours; turning off forces the switch unchecked and unclickable and resets
     * the heat fields through setWarmSwitch(false).
     */
    private void handleWarnPower(boolean power) {
        rl_switch_warm.setBackgroundColor(power ? bg_color_enable : bg_color_disable);
        tv_warm_settings.setTextColor(power ? tv_color_enable : tv_color_disable);
        if (!power) {
            switch_warm.setChecked(false);
            switch_warm.setClickable(false);
            setWarmSwitch(false);
        } else {
            switch_warm.setClickable(true);
        }
    }

    /**
     * 获取剩余时间，时长
     */
    private String getRemainingTimeHourText(int hour) {
        // Example: 2 gives "2小时"; 0 or any negative value, such as the -1 used by setWarmSwitch,
        // gives the default hour string.
        return (hour <= 0 ? getString(R.string.mattress_default_hour) : hour + "小时");
    }


    /**
     * 温热数据实时更新以及开关的处理
     */

    private void setWarmSwitch(boolean isChecked) {
        // Single place that changes warmOpen, keeping the flag, switch, colours and heat-time
        // clickability in step.
        warmOpen = isChecked;
        switch_warm.setChecked(isChecked);
        tv_warm_time_remaining.setTextColor(isChecked ? tv_color_enable : tv_color_disable);
        rl_warm_time_set.setBackgroundColor(isChecked ? bg_color_enable : bg_color_disable);
        tv_timing3.setTextColor(isChecked ? tv_color_enable : tv_color_disable);
        tv_timer_warm.setTextColor(isChecked ? tv_color_enable : tv_color_disable);
        if (isChecked) {
            rl_warm_time_set.setClickable(true);
        } else {
            rl_warm_time_set.setClickable(false);
            // Switching off replaces both heat labels with the default hour text, so stale times
            // are not shown.
            tv_warm_time_remaining.setText(getRemainingTimeHourText(-1));
            tv_timer_warm.setText(getRemainingTimeHourText(-1));

        }
    }

    /**
     * Serves the prebuilt fragments by position instead of creating new ones, so getItem returns
     * the same instances the binder was handed to.
     */
    private class MattressAdapter extends FragmentPagerAdapter {
        MattressAdapter(@NonNull FragmentManager fm) {
            // Only the visible side's fragment is moved to resumed; the other stays started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Same count as the indicator, one page per side.
            return moduleList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }
}
