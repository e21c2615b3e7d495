/*
 * Runs the control screen for a mattress device: one page per bed side (two when the mattress is a
 * double), plus power, heart-rate monitor, sleep report, emotion and settings entries. Start-up
 * asks presenters for the bound user info and the heart-rate warning settings. Once user info is
 * known, it queries the online state and binds MqttService, whose binder goes to every page
 * fragment and carries outgoing commands. Device messages arrive as EventBus events and update
 * shared flags (mDeviceOnline, powerOn, the per-side monitor-closed flags, mBedErrorCode). The
 * click handler reads those flags to open a screen, show a toast, or show the offline or
 * no-user-info dialog. A deviceTypeId of 8 selects its own layout, product id, icons and colours;
 * every other value uses the default set.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.SleepMonitorDataBean;
import com.hj.app.combest.ui.device.matt2024.utils.MattCmdUtil;
import com.hj.app.combest.ui.device.mattress.MattressEmoActivity;
import com.hj.app.combest.ui.device.mattress.MattressSleepReportActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressMqttErrorCode;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.WaitDialog;
import com.hj.app.combest.view.pop.MattressFaultPopWindow;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import app.common.EventType;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for three presenters, so their results come back through setUserInfo, onError,
 * setHeartRateWarningInfo and onMqttOnlineStateListener on this instance.
 */
public class MattActivity extends FragmentActivity implements View.OnClickListener,
        IMattressUserInfoView, IHeartRateWarningView, IMqttOnlineStateView {
    private String TAG = this.getClass().getSimpleName();

    private ImageView iv_power_switch;
    private LinearLayout ll_heart_monitor, ll_sleep_report, ll_emo;
    private ImageView iv_heart_monitor, iv_sleep_report, iv_emo;
    private ViewPager viewPager;
    private MattressAdapter mattressAdapter;
    /**
     * Page order is the list order: index 0 is built first, and index 1 exists only for a double
     * bed. The pager adapter, the title indicator, the page listener and the service connection
     * all index or walk this same list.
     */
    private List<MattFragment> fragmentsList = new ArrayList<>();

    private ImageView schumannWave_iv;//共振音波

    private WaitDialog progressDialog;//请等待...
    private MqttService.LocalBinder mqttBinder;
    private MqttConnection mqttConnection;
    private SleepReportUploadDialog sleepReportUploadDialog;
    private MattOfflineDialog offlineDialog;
    private MattNoUserInfoDialog noUserInfoDialog;

    private MattressUserInfoPresenter mattressUserInfoPresenter;
    private HeartRateWarningPresenter heartRateWarningPresenter;
    private MqttOnlineStatePresenter mqttOnlineStatePresenter;

    private Device mDevice;
    /**
     * Mirrors the device's power switch. A tap flips it at once, and later device reports (single
     * 0x01 command or full status) overwrite it.
     */
    private boolean powerOn = false; //电源开关
    private boolean mDoubleBed = true;//是否双人床垫
    private boolean mBinder; //是否绑定者
    /**
     * Set from the selected page's fragment. It picks which MAC address goes to the detail screens
     * and which closed flag applies to the heart icon.
     */
    private boolean leftBedSelected = true;  //当前选择的是否是左床垫，如果不是就是右床垫
    /**
     * Only a full status event sets this true. CONNECT_FAIL, DEVICE_OFFLINE and onDestroy set it
     * false. While it is false, single-command and beat events are dropped.
     */
    private boolean mDeviceOnline = false;
    private boolean isHaveUserInfo;//当前床垫是否有关联用户信息
    private String audioMacAddress; //音箱/mac地址
    private MagicIndicator magic_indicator;

    /**
     * Holds the last reported fault code, so the fault popup opens only when the code moves from 0
     * to a non-zero value.
     */
    private int mBedErrorCode = 0;//床垫故障
    /**
     * Both closed flags come from the warning settings' control value in setHeartRateWarningInfo
     * and start out false (open).
     */
    private boolean isLeftMonitorClosed;
    private boolean isRightMonitorClosed;
    /**
     * Three paths call initMqttService (user info callback, user info event, Wi-Fi config event);
     * this flag keeps bindService to a single call per activity instance.
     */
    private boolean initMqttServiceFlag = false;

    /**
     * Only the value 8 is tested anywhere below; a missing extra falls back to 3, which takes the
     * default branches.
     */
    private int deviceTypeId = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        // Read before setContentView and initData, because both branch on it.
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
        if (deviceTypeId == 8) {
            setContentView(R.layout.matt_vip_activity);
        } else {
            setContentView(R.layout.activity_mattress3);
        }

        MyApplication.getInstance().addActivity(this);
        // Registered before any request is sent, so events posted in response are not missed. It
        // is unregistered in onPause when finishing, or else in onDestroy.
        EventBus.getDefault().register(this);

        // initData must come first, since setHeader and initViews read mDevice, mBinder,
        // mDoubleBed and fragmentsList, all filled there.
        initData();
        setHeader();
        initViews();

        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);

        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        heartRateWarningPresenter.attachView(this);

        mqttOnlineStatePresenter = new MqttOnlineStatePresenter(this);
        mqttOnlineStatePresenter.attachView(this);

        // Both requests are issued only after the presenters are attached; their answers arrive
        // through the view callbacks further down.
        getMattressUserInfo();
        getHeartRateMonitorInfo();
    }

    public void initData() {
        // The extra must be present: every later step dereferences mDevice, so a missing "device"
        // would throw at the next line.
        mDevice = (Device) getIntent().getSerializableExtra("device");

        if (deviceTypeId == 8) {
            // The same two product id strings appear again in bindService and getMqttOnlineState,
            // so they must be changed together with these.
            MattCmdUtil.setProductId("5dbb1e2034");
        } else {
            MattCmdUtil.setProductId("5dbb1e2024");
        }
        audioMacAddress = mDevice.getAudioMacAddress();
        // Only mattress type 2 yields a second page and a visible side indicator; any other type
        // gives a single page.
        mDoubleBed = mDevice.getMattressType() == 2;
        mBinder = "BIND_USER".equals(mDevice.getUserType());

        // When restoredPage returns a fragment for this position, it is cast to MattFragment and
        // used instead of a new one. Page 0 is built with true as its second argument and page 1
        // with false; titles and side selection later rely on each fragment's isLeftBed().
        Fragment restored = BaseElectricBedActivity.restoredPage(this, 0);
        MattFragment fragment = restored != null ? (MattFragment) restored : new MattFragment(audioMacAddress, true, 1, deviceTypeId);
        fragmentsList.add(fragment);

        if (mDoubleBed) {
            Fragment restored1 = BaseElectricBedActivity.restoredPage(this, 1);
            MattFragment fragment1 = restored1 != null ? (MattFragment) restored1 : new MattFragment(audioMacAddress, false, 1, deviceTypeId);
            fragmentsList.add(fragment1);
        }
    }

    public void initViews() {
        ll_heart_monitor = (LinearLayout) findViewById(R.id.ll_heart_monitor);
        ll_sleep_report = (LinearLayout) findViewById(R.id.ll_sleep_report);
        ll_emo = (LinearLayout) findViewById(R.id.ll_emo);
        iv_heart_monitor = (ImageView) findViewById(R.id.iv_heart_monitor);
        iv_sleep_report = (ImageView) findViewById(R.id.iv_sleep_report);
        iv_emo = (ImageView) findViewById(R.id.iv_emo);
        iv_power_switch = (ImageView) findViewById(R.id.iv_power_switch);
        schumannWave_iv = (ImageView) findViewById(R.id.schumannWave_iv);//共振音波

        ll_heart_monitor.setOnClickListener(this);
        ll_sleep_report.setOnClickListener(this);
        ll_emo.setOnClickListener(this);
        iv_power_switch.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        magic_indicator = findViewById(R.id.magic_indicator);
        // With one page there is nothing to switch, so the title bar is removed from layout.
        magic_indicator.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        mattressAdapter = new MattressAdapter(getSupportFragmentManager());
        // Setting the limit to the page count keeps every page attached, so switching sides does
        // not tear down the other page's fragment.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        viewPager.setAdapter(mattressAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The heart icon depends on the selected side's closed flag, so it is redrawn
                // whenever the side changes.
                MattFragment mattFragment = fragmentsList.get(position);
                leftBedSelected = mattFragment.isLeftBed();
                showHeartRateView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initIndicator();
        initAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Teardown runs here when finishing, before onDestroy, and otherwise in onDestroy.
        // unbindService throws when the service was never bound, which happens when no user info
        // arrived, so the call is wrapped.
        if (isFinishing()) {
            // Emptying the list makes getCount return 0 for the adapter and the indicator before
            // the activity is destroyed.
            releaseMqtt();
            fragmentsList.clear();
            mattressAdapter.notifyDataSetChanged();
        }
    }

    /** Unbinds the MQTT service (which throws if it was never bound) and leaves EventBus. */
    private void releaseMqtt() {
        try {
            unbindService(mqttConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeviceOnline = false;
        // releaseMqtt unregisters from EventBus, so this check is false when onPause already ran
        // the teardown, and the service is unbound only once.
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
        // Dismisses any showing dialogs so they do not outlive the activity's window.
        hideOfflineDialog();
        hideNoUserInfoDialog();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_top_bar_left://返回
                finish();
                break;
            case R.id.iv_power_switch://电源开关
                // The power, monitor, report and emotion entries all stop at a network check
                // first; back and settings do not.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                } else {
                    if (mDeviceOnline) {
                        // State and icon change before the command is sent. If mqttBinder is still
                        // null, publish sends nothing and only the local state changes until a
                        // device report overwrites it.
                        powerOn = !powerOn;
                        if (deviceTypeId == 8) {
                            iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_open : R.drawable.icon_power_close);
                        } else {
                            iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
                        }
                        changeSchumannWave(powerOn);
                        publish(MattCmdUtil.setPowerSwitch(audioMacAddress, powerOn));
                    } else {
                        // This split repeats through the class: the binding user gets the dialog,
                        // and other users only get a toast.
                        if (mBinder) {
                            showOfflineDialog();
                        } else {
                            ToastUtil2.show(this, "床垫不在线");
                        }
                    }
                }
                break;
            case R.id.ll_top_bar_right://设置
                intent = new Intent(this, MattSettingActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("deviceOnline", mDeviceOnline);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                break;
            case R.id.ll_heart_monitor://监护
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                } else {
                    if (isHaveUserInfo) {
                        // && binds tighter than ||, so this reads (left side and left closed) or
                        // (right side and right closed). For example, leftBedSelected=false with
                        // isRightMonitorClosed=true shows the closed toast.
                        if (leftBedSelected && isLeftMonitorClosed || !leftBedSelected && isRightMonitorClosed) {
                            ToastUtil2.show(this, getString(R.string.heart_rate_closed));
                        } else {
                            // Both halves test the same shared mDeviceOnline, so either side is
                            // blocked whenever the device is offline. The break leaves the switch
                            // without starting the screen.
                            if (leftBedSelected && !mDeviceOnline || !leftBedSelected && !mDeviceOnline) {
                                if (mBinder) {
                                    showOfflineDialog();
                                } else {
                                    ToastUtil2.show(this, "床垫不在线");
                                }
                                break;
                            }
                            intent = new Intent(this, MonitorOnlineActivity.class);
                            intent.putExtra("isLeftFlag", leftBedSelected);
                            intent.putExtra("device", mDevice);
                            // The monitor screen gets the selected side's MAC as devID, plus the
                            // side flag and the whole device.
                            intent.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                            intent.putExtra("deviceTypeId", deviceTypeId);
                            startActivity(intent);
                        }
                    } else {
                        if (mBinder) {
                            showNoUserInfoDialog();
                        } else {
                            ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
                        }
                    }
                }
                break;
            case R.id.ll_sleep_report://报告
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                } else {
                    // Sleep report and emotion need only user info and the network; unlike the
                    // monitor, they do not check mDeviceOnline or the closed flags.
                    if (isHaveUserInfo) {
                        intent = new Intent(this, MattressSleepReportActivity.class);
                        intent.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                        intent.putExtra("deviceTypeId", deviceTypeId);
                        startActivity(intent);
                    } else {
                        if (mBinder) {
                            showNoUserInfoDialog();
                        } else {
                            ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
                        }
                    }
                }
                break;
            case R.id.ll_emo://情绪
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil2.show(this, "请先连接网络");
                } else {
                    if (isHaveUserInfo) {
                        intent = new Intent(this, MattressEmoActivity.class);
                        intent.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                        intent.putExtra("deviceTypeId", deviceTypeId);
                        startActivity(intent);
                    } else {
                        if (mBinder) {
                            showNoUserInfoDialog();
                        } else {
                            ToastUtil2.show(this, "该床垫的绑定者还未设置基本信息，情绪报告功能无法使用");
                        }
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onSingleDataEvent(MattressBluFiSingleDataBean bean) {
        Log.d(TAG, "onSingleDataEvent():" + bean.toString());
        // Ignored until a full status event has marked the device online.
        if (!mDeviceOnline) {
            return;
        }
        hideProgressDialog();
        hideOfflineDialog();
        long timestamp = bean.getTimestamp();
        byte[] cmdData = bean.getCmdData();
        // The payload must be exactly two bytes, [command id, value]. Other lengths, and command
        // ids other than 0x01, change nothing beyond hiding the dialogs.
        if (cmdData != null && cmdData.length == 2) {
            byte cmdId = cmdData[0];
            byte cmdValue = cmdData[1];
            switch (cmdId) {
                case 0x01:
                    // Power reports older than the last accepted one are dropped, so a late
                    // message cannot undo newer state; the value 1369026860000L bypasses this
                    // check and is never stored. Example: stored 5000, message 4000 is dropped;
                    // message 6000 is applied and 6000 becomes the stored value.
                    if (timestamp != 1369026860000L && timestamp < MattCmdUtil.powerTimestamp) {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                        return;
                    }
                    if (timestamp != 1369026860000L) {
                        MattCmdUtil.powerTimestamp = timestamp;
                    }
                    // Only the byte 0x01 means on; any other value turns the switch off.
                    powerOn = cmdValue == 0x01;
                    if (deviceTypeId == 8) {
                        iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_open : R.drawable.icon_power_close);
                    } else {
                        iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
                    }
                    changeSchumannWave(powerOn);
                    break;
            }
        }
    }

    @Subscribe
    public void onAllDataBeanEvent(MattressBluFiDataBean bean) {
        Log.d(TAG, "onAllDataBeanEvent():" + bean.toString());
        hideProgressDialog();
        hideOfflineDialog();
        // This is the only handler that marks the device online, and the heart icon is redrawn
        // because its state depends on that flag.
        mDeviceOnline = true;
        showHeartRateView();
        // handlePower redraws only when the reported value differs from powerOn.
        handlePower(bean.isPower());
        int errorCode = bean.getBed_error_code();
        // Only a change from 0 to non-zero opens the popup. Example: 0→5 shows it, 5→5 and 5→7 do
        // not, 7→0 re-arms, and a later 0→5 shows it again. A failure while building or showing it
        // is only printed, and mBedErrorCode is still updated below.
        if (errorCode != 0 && mBedErrorCode == 0) {
            try {
                Log.e(TAG, MattressMqttErrorCode.getErrorMsg(errorCode));
                MattressFaultPopWindow pw = new MattressFaultPopWindow(this, errorCode);
                pw.showPopWin(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBedErrorCode = errorCode;
    }

    @Subscribe
    public void onBeatDataEvent(SleepMonitorDataBean bean) {
        Log.d(TAG, "onBeatDataEvent():" + bean.toString());
        if (!mDeviceOnline) {
            return;
        }
        hideProgressDialog();
        hideOfflineDialog();
        if (bean.getNetwork_status() == 1) {
            showSleepReportUploadDialog();
        } else {
            hideSleepReportUploadDialog();
        }
    }

    @Subscribe
    public void onConnectStatusEvent(ConnectionEvent event) {
        Log.d(TAG, "onConnectStatusEvent():" + event);
        switch (event) {
            case CONNECT:
                // Once the broker connection is up, the status query is published through the
                // binder.
                publish(MattCmdUtil.getQueryStatus(audioMacAddress));
                break;
            case DISCONNECT:
                Log.d(TAG, "DISCONNECT:断开Mqtt服务器连接");
                break;
            // The flag drops to offline and the query is still published; publish skips it while
            // no binder is held.
            case CONNECT_FAIL:
                hideProgressDialog();
                mDeviceOnline = false;
                publish(MattCmdUtil.getQueryStatus(audioMacAddress));
                break;
            case DEVICE_OFFLINE:
                hideProgressDialog();
                mDeviceOnline = false;
                publish(MattCmdUtil.getQueryStatus(audioMacAddress));
                // Besides the offline handling, the power icon and wave are forced off.
                handlePower(false);
                break;
            // Unlike the cases above, a lost connection leaves mDeviceOnline unchanged and only
            // warns the user.
            case DEVICE_CONNECTION_LOST:
                hideProgressDialog();
                if (mBinder) {
                    showOfflineDialog();
                } else {
                    ToastUtil2.show(this, "床垫不在线");
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(EventType event) {
        Log.d(TAG, "onEvent():" + event.toString());
        switch (event) {
            case MATTRESS_SLEEP_MONITOR_SUCCESS:
                // Reloads the warning settings so the closed flags and heart icon follow a monitor
                // change.
                getHeartRateMonitorInfo();
                break;
            case MATTRESS_USER_INFO_SUCCESS:
                // Acts only on the first arrival, matching setUserInfo; later events are ignored
                // once user info is known.
                if (!isHaveUserInfo) {
                    isHaveUserInfo = true;
                    if (deviceTypeId == 8) {
                        iv_sleep_report.setImageResource(R.drawable.icon_sleep);
                        iv_emo.setImageResource(R.drawable.icon_emotion);
                    } else {
                        iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
                    }
                    getMqttOnlineState();
                    initMqttService();
                }
                break;
            case CONFIG_WIFI_SUCCESS:
                // Binds without checking user info; the flag in initMqttService still prevents a
                // second bind.
                initMqttService();
                break;
        }
    }

    /**
     * Overloads the framework name. It passes the speaker MAC and the product id to the service,
     * then shows the waiting dialog; the next device event, a CONNECT_FAIL or DEVICE_OFFLINE
     * event, or an offline online-state result hides it.
     */
    private void bindService() {
        Intent intent = new Intent(this, MqttService.class);
        intent.putExtra("Mqtt_MacAddress", audioMacAddress);
        if (deviceTypeId == 8) {
            intent.putExtra("Mqtt_ProductId", "5dbb1e2034");
        } else {
            intent.putExtra("Mqtt_ProductId", "5dbb1e2024");
        }
        mqttConnection = new MqttConnection();
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, mqttConnection, BIND_AUTO_CREATE);
        showProgressDialog();
    }

    private class MqttConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            Log.d(TAG, "onServiceConnected():收到代理人对象");
            // The cast assumes the service returns its LocalBinder. Each fragment in the list at
            // this moment receives it; fragments added later would not.
            mqttBinder = (MqttService.LocalBinder) arg1;
            for (MattFragment fragment : fragmentsList) {
                fragment.setMqttBinder(mqttBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The held mqttBinder is not cleared here, so publish keeps calling it after an
            // unexpected disconnect.
            Log.e(TAG, "onServiceDisconnected():绑定服务被意外关闭..." + arg0.getClassName());
        }
    }

    private class MattressAdapter extends FragmentPagerAdapter {
        MattressAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the current page is resumed; the other page is capped at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    public void setHeader() {
        LinearLayout ll_top_bar_left = (LinearLayout) findViewById(R.id.ll_top_bar_left);
        LinearLayout ll_top_bar_right = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        ll_top_bar_left.setOnClickListener(this);
        ll_top_bar_right.setOnClickListener(this);

        TextView tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
        String alias = mDevice.getProductName();
        tv_top_bar_title.setText(alias);

        ImageView iv_top_bar_left_back = (ImageView) findViewById(R.id.iv_top_bar_left_back);
        iv_top_bar_left_back.setVisibility(View.VISIBLE);

        // The settings label is made visible only for the binding user.
        if (mBinder) {
            TextView tv_top_bar_right = (TextView) findViewById(R.id.tv_top_bar_right);
            tv_top_bar_right.setVisibility(View.VISIBLE);
            tv_top_bar_right.setText(R.string.settings);
        }
    }
    @Override
    public void onSuccess() {

    }

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        // A null or empty list changes nothing: isHaveUserInfo stays false and no dialog is shown
        // from here.
        if (list != null && list.size() != 0) {
            if (deviceTypeId == 8) {
                iv_sleep_report.setImageResource(R.drawable.icon_sleep);
                iv_emo.setImageResource(R.drawable.icon_emotion);
            } else {
                iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
            }
            isHaveUserInfo = true;
            // The online-state query and the service bind start only once user info is confirmed;
            // initMqttService ignores repeat calls.
            getMqttOnlineState();
            initMqttService();
        }

    }

    @Override
    public void onError(String msg, int code) {
        // Before user info is known, any error is treated as missing info. Afterwards, only code
        // 4016 revokes it and greys the report icons; other codes just show the message.
        if (!isHaveUserInfo) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                ToastUtil2.show(this, getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
        } else {
            if (code == 4016) {
                isHaveUserInfo = false;
                if (deviceTypeId == 8) {
                    iv_sleep_report.setImageResource(R.drawable.icon_sleep_grey);
                    iv_emo.setImageResource(R.drawable.icon_emotion_grey);
                } else {
                    iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_unavailable);
                }
                if (mBinder) {
                    showNoUserInfoDialog();
                } else {
                    ToastUtil2.show(this, getString(R.string.mattress_no_user_info_tips_for_auth));
                }
            } else {
                ToastUtil2.show(this, msg);
            }
        }

    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean bean) {
        if (bean != null) {
            // Control 0 closes both sides, 3 closes the left only, and 2 closes the right only;
            // any other value leaves both open. Example: control=3 gives left closed true, right
            // closed false.
            int control = bean.getControl();
            isLeftMonitorClosed = control == 0 || control == 3;
            isRightMonitorClosed = control == 0 || control == 2;
            showHeartRateView();
        }
    }

    @Override
    public void onMqttOnlineStateListener(MqttOnlineStateBean bean) {
        // Status 0 is offline; any other status binds the service. Neither branch changes
        // mDeviceOnline, which waits for a full status event.
        if (bean.getStatus() == 0) {//离线
            hideProgressDialog();
            if (mBinder) {
                showOfflineDialog();
            } else {
                ToastUtil2.show(this, "床垫不在线");
            }
        } else {
            initMqttService();
            // The same network_status rule as onBeatDataEvent: 1 shows the upload dialog, anything
            // else hides it.
            if (bean.getNetwork_status() == 1) {
                showSleepReportUploadDialog();
            } else {
                hideSleepReportUploadDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
    }

    /**
     * The icon is grey when the device is offline or the selected side's monitor is closed;
     * otherwise it uses the available icon of the current icon set.
     */
    private void showHeartRateView() {
        if (leftBedSelected) {
            if (!mDeviceOnline || isLeftMonitorClosed) {//offline closed
                if (deviceTypeId == 8) {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_grey);
                } else {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_rate_unavailable);
                }
            } else {//open
                if (deviceTypeId == 8) {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart);
                } else {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_rate_available);
                }
            }
        } else {
            if (!mDeviceOnline || isRightMonitorClosed) {//offline closed
                if (deviceTypeId == 8) {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_grey);
                } else {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_rate_unavailable);
                }
            } else {
                if (deviceTypeId == 8) {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart);
                } else {
                    iv_heart_monitor.setImageResource(R.drawable.icon_heart_rate_available);
                }
            }
        }
    }

    private void handlePower(boolean power) {
        // A tap already flips powerOn itself, so a matching report afterwards returns here without
        // redrawing.
        if (powerOn == power) {
            return;
        }
        powerOn = power;
        if (deviceTypeId == 8) {
            iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_open : R.drawable.icon_power_close);
        } else {
            iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
        }
        changeSchumannWave(powerOn);

    }

    private void changeSchumannWave(boolean power) {
        // The wave view is visible only while the power is on.
        schumannWave_iv.setVisibility(power ? View.VISIBLE : View.GONE);
    }

    /**
     * Each dialog is created once on first use and reused. The isFinishing check stops it from
     * showing on an activity that is closing.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(MattActivity.this, "正在连接床垫，请稍候...");
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void publish(byte[] data) {
        // Commands are dropped silently until onServiceConnected stores the binder.
        if (mqttBinder != null) {
            mqttBinder.sendData(data);
        }
    }

    private void showSleepReportUploadDialog() {
        if (sleepReportUploadDialog == null) {
            sleepReportUploadDialog = new SleepReportUploadDialog(MattActivity.this);
        }
        // Repeated network_status reports do not stack dialogs, because an already showing one is
        // left alone.
        if (!sleepReportUploadDialog.isShowing() && !isFinishing()) {
            sleepReportUploadDialog.show();
        }
    }

    private void hideSleepReportUploadDialog() {
        if (sleepReportUploadDialog != null && sleepReportUploadDialog.isShowing()) {
            sleepReportUploadDialog.dismiss();
        }
    }

    private void showOfflineDialog() {
        if (offlineDialog == null) {
            // The dialog is built with mDevice on first use and reused after that.
            offlineDialog = new MattOfflineDialog(MattActivity.this, mDevice);
        }
        if (!offlineDialog.isShowing() && !isFinishing()) {
            offlineDialog.show();
        }
    }

    private void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void showNoUserInfoDialog() {
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattNoUserInfoDialog(MattActivity.this, mDevice);
        }
        if (!noUserInfoDialog.isShowing() && !isFinishing()) {
            noUserInfoDialog.show();
        }
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    private void getMattressUserInfo() {
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    private void getHeartRateMonitorInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(mDevice.getId());
    }

    private void getMqttOnlineState() {
        if (deviceTypeId == 8) {
            // Uses the same product id pairing as initData and bindService.
            mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e2034", audioMacAddress);
        } else {
            mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e2024", audioMacAddress);
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context);
                MattFragment mattFragment = fragmentsList.get(index);
                // Titles come from each fragment's isLeftBed(), not from the page index.
                if (mattFragment.isLeftBed()) {
                    commonPagerTitleView.setText("左床垫");
                } else {
                    commonPagerTitleView.setText("右床垫");
                }
                commonPagerTitleView.setTextSize(22);
                if (deviceTypeId == 8) {
                    commonPagerTitleView.setNormalColor(MattActivity.this.getResources().getColor(R.color.black_26));
                    commonPagerTitleView.setSelectedColor(MattActivity.this.getResources().getColor(R.color.green_86));
                } else {
                    commonPagerTitleView.setNormalColor(MattActivity.this.getResources().getColor(R.color.text_normal_gray));
                    commonPagerTitleView.setSelectedColor(MattActivity.this.getResources().getColor(R.color.text_html));
                }
                commonPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                // A tap selects that page, and onPageSelected then updates the side and the heart
                // icon.
                commonPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return commonPagerTitleView;
            }


            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the titles; only the title colours mark
                // the selection.
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection changes to the title bar.
        ViewPagerHelper.bind(magic_indicator, viewPager);
    }

    //共振音波动画
    private void initAnim() {
        // The wave image is loaded once here; changeSchumannWave only toggles its visibility.
        Glide.with(this).load(R.drawable.schumann_wave).into(schumannWave_iv);
    }

    private void initMqttService() {
        // The flag is set after bindService, so later calls from the user info or Wi-Fi paths
        // return without binding again.
        if (initMqttServiceFlag) {
            return;
        }
        bindService();
        initMqttServiceFlag = true;
    }
}
