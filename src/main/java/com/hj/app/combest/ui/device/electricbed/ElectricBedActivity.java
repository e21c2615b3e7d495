/*
 * Shows a two-page screen for an electric bed, a control page and a sleep page, and keeps it
 * linked to the bed over an MQTT service. The device comes from the launching intent; the
 * user-info query runs first, and only once the info is present does the MQTT online-state query
 * run, whose reply binds MqttService. When the service connects, its binder and the device are
 * passed to every page so the pages can send commands. Connection events and reported node data
 * then update the online flag, the progress dialog, offline prompts and a fault popup. The right
 * title-bar button opens bed settings on the control page or a date picker on the sleep page.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.EventType;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.BedModuleBean;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.presenter.MqttOnlineStatePresenter;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.fragment.BedControlFragment;
import com.hj.app.combest.ui.device.electricbed.fragment.SleepFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressMqttErrorCode;
import com.hj.app.combest.ui.dialog.MattressNoUserInfoDialog;
import com.hj.app.combest.view.NoScrollViewPager;
import com.hj.app.combest.view.pop.MattressFaultPopWindow;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ElectricBedActivity extends BaseElectricBedActivity implements IMattressUserInfoView,
        IMqttOnlineStateView, View.OnClickListener {

    /**
     * mBinder is true only for a "BIND_USER" device and decides between a dialog and a toast in
     * the error paths; initMqttServiceFlag makes the service bind at most once per activity.
     */
    private boolean mBinder, getMonitorOnlineStateFlag = false, initMqttServiceFlag = false; //是否绑定
    /**
     * Set from the device in initData and sent both to the online-state query and to the MQTT
     * service as its MAC address extra.
     */
    private String audioMacAddress = "";
    private Device mDevice;

    private MattressUserInfoPresenter mattressUserInfoPresenter;
    private MqttOnlineStatePresenter mqttOnlineStatePresenter;
    private MattressNoUserInfoDialog noUserInfoDialog;
    /**
     * Tab descriptions in page order; both the pager adapter and the indicator read this list, so
     * their counts and positions must match fragmentsList.
     */
    private List<BedModuleBean> moduleBeans;
    private BedControlFragment bedControlFragment;
    private SleepFragment sleepFragment;

    private MagicIndicator indicator_bed; //头部分类容器
    private NoScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_electric_bed);
        super.onCreate(savedInstanceState);
        // Reads mDevice.getId(), so mDevice must already have been filled in by initData;
        // otherwise this call throws a NullPointerException.
        getMattressUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getMattressUserInfo() {
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);
        // A reply with entries reaches setUserInfo, and a failure reaches onError.
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    /**
     * 获取MQTT在线状态
     */
    private void getMqttOnlineState() {
        // A new presenter is created on each call, but initMqttService's flag keeps the service
        // from being bound twice.
        mqttOnlineStatePresenter = new MqttOnlineStatePresenter(this);
        mqttOnlineStatePresenter.attachView(this);
        mqttOnlineStatePresenter.getMqttOnlineState("5dbb1e3024", audioMacAddress);
    }

    private List<BaseElectricBedFragment> fragmentsList = new ArrayList<>();

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
        audioMacAddress = mDevice.getAudioMacAddress();
        // mattressType 2 marks a double bed; the flag is handed to the no-user-info dialog when it
        // is first built.
        mDoubleBed = mDevice.getMattressType() == 2;
        mBinder = "BIND_USER".equals(mDevice.getUserType());
        // The shared utility keeps the bound-user flag so code outside this activity can read it.
        ElectricBedUtil.setBinderDevice(mBinder);

        moduleBeans = new ArrayList<>();
        BedModuleBean bedModuleBean = new BedModuleBean();
        bedModuleBean.setTitleName("控制");
        bedModuleBean.setControl(true);
        bedModuleBean.setSelectedImg(R.drawable.bed_control_click);
        bedModuleBean.setUnSelectedImg(R.drawable.bed_control_nor);
        moduleBeans.add(bedModuleBean);
        // After a restore the fragment manager already holds the pages, so those are used.
        Fragment restored = restoredPage(0);
        bedControlFragment = restored != null ? (BedControlFragment) restored : BedControlFragment.newInstance();
        fragmentsList.add(bedControlFragment);

        bedModuleBean = new BedModuleBean();
        bedModuleBean.setTitleName("睡眠");
        bedModuleBean.setControl(false);
        bedModuleBean.setSelectedImg(R.drawable.bed_sleep_click);
        bedModuleBean.setUnSelectedImg(R.drawable.bed_sleep_nor);
        moduleBeans.add(bedModuleBean);
        restored = restoredPage(1);
        sleepFragment = restored != null ? (SleepFragment) restored : SleepFragment.newInstance();
        // The device is set here and again when the service connects, so the sleep page has it
        // even before MQTT is ready.
        sleepFragment.setDevice(mDevice);
        fragmentsList.add(sleepFragment);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        tv_title.setText(mDevice.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.settings);
        viewPager = findViewById(R.id.viewPager);

        indicator_bed = findViewById(R.id.indicator_bed);
        indicator_bed.setVisibility(View.VISIBLE);
        BedAdapter bedAdapter = new BedAdapter(getSupportFragmentManager());
        // A limit equal to the page count (2) keeps both pages alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(moduleBeans.size());
        viewPager.setAdapter(bedAdapter);
        // Swiping is turned off, so pages change only through the indicator titles.
        viewPager.setScroll(false);

        initIndicator();
    }


    /**
     * Builds pages from fragmentsList, picking by the module's isControl flag rather than by raw
     * position: a control module maps to element 0, and any other maps to element 1.
     */
    private class BedAdapter extends FragmentPagerAdapter {

        BedAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the visible page reaches the resumed state; the off-screen
            // page stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (moduleBeans.get(position).isControl()) {
                return fragmentsList.get(0);
            } else {
                return fragmentsList.get(1);
            }
        }
    }

    /**
     * 初始化头部分类Indicator
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles across the full width of the indicator.
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return moduleBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView imageView = customLayout.findViewById(R.id.title_img);
                final TextView titleText = customLayout.findViewById(R.id.title_text);
                BedModuleBean bedModuleBean = moduleBeans.get(index);
                // Only the first tab starts with its selected icon, because page 0 is the one
                // shown at launch.
                int titleImgRes = index == 0 ? bedModuleBean.getSelectedImg() : bedModuleBean.getUnSelectedImg();
                imageView.setImageResource(titleImgRes);
                titleText.setText(moduleBeans.get(index).getTitleName());
                commonPagerTitleView.setContentView(customLayout);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(Color.BLACK);
                        imageView.setImageResource(moduleBeans.get(index).getSelectedImg());
                        // Keeping fragmentIndex in step here covers selection changes made by the
                        // pager as well as by clicks.
                        fragmentIndex = index;
                        updateRightText(fragmentIndex);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(ElectricBedActivity.this.getResources().getColor(R.color.color_5B5B5B));
                        imageView.setImageResource(moduleBeans.get(index).getUnSelectedImg());
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The scale falls linearly from 1.3 as the tab is left; at leavePercent
                        // 0.5 it is about 1.05, and at 1 it is about 0.8.
                        imageView.setScaleX(-0.49999994f * leavePercent + 1.3f);
                        imageView.setScaleY(-0.49999994f * leavePercent + 1.3f);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // This mirrors onLeave: 0.8 at enterPercent 0, about 1.05 at 0.5 and about
                        // 1.3 at 1, so the tab being entered grows while the old one shrinks.
                        imageView.setScaleX(0.49999994f * enterPercent + 0.8f);
                        imageView.setScaleY(0.49999994f * enterPercent + 0.8f);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        fragmentIndex = index;
                        updateRightText(fragmentIndex);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no underline or indicator shape is drawn; only the title
                // views change.
                return null;
            }
        };
        commonNavigator.setAdapter(adapter);

        indicator_bed.setNavigator(commonNavigator);
        // Binding links the pager's scroll and selection callbacks to the navigator, which drives
        // onSelected, onEnter and the related callbacks.
        ViewPagerHelper.bind(indicator_bed, viewPager);
    }

    /**
     * Index of the current tab: 0 is control and any other value is sleep. It chooses both the
     * right button text and what the right button does.
     */
    private int fragmentIndex = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_top_bar_right) {
            if (fragmentIndex == 0) {
                // Clearing this flag before opening settings stops DEVICE_CONNECTION_LOST from
                // showing the offline prompt later.
                configNetFlag = false;
                Intent intent = new Intent();
                intent.setClass(this, BedSettingsActivity.class);
                intent.putExtra("Device", mDevice);
                startActivity(intent);
            } else {
                // The picker's confirm callback passes only the formatted date text to the sleep
                // page; 2019 is the earliest year it offers.
                new DatePickerPopWin.Builder(ElectricBedActivity.this,
                        (year, month, day, dateDesc) -> sleepFragment.selectSleepReportDate(dateDesc))
                        .textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(2019)
                        .build()
                        .showPopWin(ElectricBedActivity.this);
            }
        }
    }

    private void updateRightText(int fragmentIndex) {
        if (fragmentIndex == 0) {
            tv_right.setText(R.string.settings);
        } else {
            tv_right.setText(R.string.filter);
        }
    }

    @Override
    public void onError(String msg, int errType) {
        // Until user info has been obtained, every error is treated as missing user info: the
        // bound user is asked through the dialog, and others get a toast.
        if (!ElectricBedUtil.isHadUserInfo()) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
            return;
        }
        // Once user info exists, error type 4016 takes the same dialog-or-toast path, and any
        // other type shows the server message.
        if (errType == 4016) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> infoDetails) {
        // A null or empty list returns without marking the info as present, so the MQTT steps do
        // not start.
        if (infoDetails == null || infoDetails.size() == 0) {
            return;
        }
        ElectricBedUtil.setHadUserInfo(true);
        getMqttOnlineState();
    }

    @Override
    public void onSuccess() {

    }


    @Override
    public void onMqttOnlineStateListener(MqttOnlineStateBean mqttOnlineStateBean) {
        // The reported status is only logged; every reply goes on to bind the service.
        Log.d(TAG, "onMqttOnlineStateListener=" + mqttOnlineStateBean.getStatus());
        initMqttService();
    }

    private void initMqttService() {
        // Guards against a second bind, because both setUserInfo and the user-info event can lead
        // here.
        if (initMqttServiceFlag) {
            return;
        }
        Intent intent = new Intent(ElectricBedActivity.this, MqttService.class);
        intent.putExtra("Mqtt_MacAddress", audioMacAddress);
        intent.putExtra("Mqtt_ProductId", "5dbb1e3024");
        mqttConnection = new MqttConnection();
        bindService(intent, mqttConnection, BIND_AUTO_CREATE);
        // The progress dialog stays up until a connection event or reported data hides it.
        showProgressDialog();

        initMqttServiceFlag = true;
    }

    @Subscribe
    public void onEventMainThread(EventType eventType) {
        switch (eventType) {
            case MATTRESS_USER_INFO_SUCCESS:
                // Checking the shared flag first stops this event from starting a second
                // online-state query after setUserInfo has already run one.
                if (!ElectricBedUtil.isHadUserInfo()) {
                    ElectricBedUtil.setHadUserInfo(true);
                    getMqttOnlineState();
                }
                break;
            case MONITOR_OFF_LINE:
                // The offline dialog is shown only to the bound user; other users see nothing for
                // this event.
                if (mBinder) {
                    hideProgressDialog();
                    showOfflineDialog(mDevice);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the online flag and clears the shared utility so the next bed screen does not
        // start from this device's values.
        mDeviceOnline = false;
        ElectricBedUtil.clear();
        // Each presenter is created only on its own path, so either can still be null here, for
        // example when user info never arrived.
        if (mattressUserInfoPresenter != null) {
            mattressUserInfoPresenter.detachView(this);
        }
        if (mqttOnlineStatePresenter != null) {
            mqttOnlineStatePresenter.detachView(this);
        }
        hideNoUserInfoDialog();
        hideOfflineDialog();
        fragmentsList.clear();
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    private void showNoUserInfoDialog() {
        // The dialog is built once and then reused; it is not shown again while it is already
        // visible or while the activity is finishing.
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattressNoUserInfoDialog(this, mDoubleBed, mDevice.getId());
        }
        if (noUserInfoDialog.isShowing() || isFinishing()) {
            return;
        }
        noUserInfoDialog.show();
    }

    private MqttConnection mqttConnection;
    private MqttService.LocalBinder mqttBinder;
    /**
     * These initial values hold only until use: initData overwrites mDoubleBed, and configNetFlag
     * starts true so that the first connection loss can prompt.
     */
    private boolean mDeviceOnline = false, configNetFlag = true, mDoubleBed = true;
    /**
     * Error code from the previous report, used to detect the change from no fault to a fault.
     */
    private int mBedErrorCode = 0;

    @Override
    protected void updateConnectStatus(ConnectionEvent connectionEvent) {
        switch (connectionEvent) {
            // 当与服务器建立了连接
            case CONNECT:
                // Once connected, a status query is sent at once so the bed reports its state.
                publish(ElectricBedCommandUtil.getQueryStatus(audioMacAddress));
                break;
            // 当与服务器的连接断开了
            case DISCONNECT:
                Log.d(TAG, "DISCONNECT:断开Mqtt服务器连接");
                break;

            case CONNECT_FAIL:
                hideProgressDialog();
                mDeviceOnline = false;
                ElectricBedUtil.setDeviceOnline(mDeviceOnline);
                // Even after a failure, a status query is still sent through the binder; publish
                // relies on the binder already being set by onServiceConnected.
                publish(ElectricBedCommandUtil.getQueryStatus(audioMacAddress));
                break;

            case DEVICE_OFFLINE:
                hideProgressDialog();
                mDeviceOnline = false;
                ElectricBedUtil.setDeviceOnline(mDeviceOnline);
                publish(ElectricBedCommandUtil.getQueryStatus(audioMacAddress));
                break;

            case DEVICE_CONNECTION_LOST:
                hideProgressDialog();
                // Prompts at most once, and only if no report has arrived and settings have not
                // been opened, since both of those clear configNetFlag.
                if (configNetFlag) {
                    configNetFlag = false;
                    if (mBinder) {
                        showOfflineDialog(mDevice);
                    } else {
                        showToast("电动床不在线");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onServiceConnectedListener(MqttService.LocalBinder binder) {
    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean nodeBean) {
        if (!getMonitorOnlineStateFlag) {
            getMonitorOnlineStateFlag = true;
        }
        // Any report proves the bed is online, so the progress dialog is hidden and the
        // connection-lost prompt is turned off.
        hideProgressDialog();
        mDeviceOnline = true;
        ElectricBedUtil.setDeviceOnline(mDeviceOnline);
        configNetFlag = false;
        int errorCode = nodeBean.getError_code();
        // The popup shows only on a change from 0 to a nonzero code; for codes 0, 5, 5, 0, 7 it
        // appears at the first 5 and at the 7.
        if (errorCode != 0 && mBedErrorCode == 0) {
            // Looking up the message and showing the popup are wrapped so that a failure in either
            // is only printed and does not stop the update.
            try {
                Log.e(TAG, MattressMqttErrorCode.getErrorMsg(nodeBean.getError_code()));
                MattressFaultPopWindow popWin = new MattressFaultPopWindow(this);
                popWin.showPopWin(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saved after the check, so a fault that lasts over several reports does not bring the
        // popup back.
        mBedErrorCode = errorCode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "isFinishing()=" + isFinishing());
        // Unbinding and unregistering from EventBus happen only when the activity is finishing;
        // the try block absorbs the exception thrown when the service was never bound or the
        // connection is null.
        if (isFinishing()) {
            try {
                unbindService(mqttConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void publish(byte[] payload) {
        // Valid only after onServiceConnected has set mqttBinder.
        mqttBinder.sendData(payload);
    }

    private class MqttConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "onServiceConnected():收到代理人对象");
            mqttBinder = (MqttService.LocalBinder) binder;
            // Each page gets the same binder and device, so every page sends through one service
            // connection.
            for (BaseElectricBedFragment fragment : fragmentsList) {
                fragment.setMqttBinder(mqttBinder);
                fragment.setDevice(mDevice);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged: mqttBinder keeps its old value and initMqttServiceFlag is not reset, so
            // no rebind happens here.
            Log.e(TAG, "onServiceDisconnected():绑定服务被意外关闭..." + name.getClassName());
        }
    }
}
