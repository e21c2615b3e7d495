/*
 * Runs the smart-mattress control screen for one device read from the launching intent, showing
 * one control page, or two for a double bed, in a swipeable pager. On create, presenters fetch the
 * mattress user info and heart-rate warning settings. Once user info exists, a bed connection is
 * opened whose listener turns every event into a Handler message, so online state, power icon,
 * fault popup and monitor-status polling are all updated in one place. Fields such as
 * mDeviceOnline, powerOn, the per-side monitor flags and configSuccessToConnect are shared between
 * that handler, click handling, presenter callbacks and EventBus events. initData must run before
 * the view setup because the header and pager read the device and the page list it builds.
 */
package com.hj.app.combest.ui.device.mattress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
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

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressControlBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.bean.MattressNetworkStateInfo;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.presenter.MattressNetworkStatePresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.biz.device.view.IMattressNetworkView;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.device.mattress.controller.BedConnectionThread;
import com.hj.app.combest.device.mattress.controller.MattressCommands;
import com.hj.app.combest.device.mattress.controller.MattressListener;
import com.hj.app.combest.device.mattress.PowerChangeListener;
import com.hj.app.combest.ui.device.mattress.fragment.MattressControllerFragment;
import com.hj.app.combest.ui.dialog.MattressNoUserInfoDialog;
import com.hj.app.combest.ui.dialog.MattressOfflineDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.view.WaitDialog;
import com.hj.app.combest.view.pop.MattressFaultPopWindow;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

/**
 * Acts as the view for three presenters and receives EventBus posts; the pages it hosts report
 * power changes through the listener list kept here.
 */
public class Mattress2Activity extends FragmentActivity implements View.OnClickListener,MattressControllerFragment.OnFragmentInteractionListener,
    IMattressNetworkView, IMattressUserInfoView, IHeartRateWarningView {
    private static final String TAG = Mattress2Activity.class.getSimpleName();
    /**
     * Overwritten in initData: true only when the device's mattress type equals 2.
     */
    private boolean mDoubleBed = true;
    /**
     * True only for user type "BIND_USER"; bound users get offline, no-user-info and settings UI
     * where other users only get toasts.
     */
    private boolean mBinder;
    private String phone;
    private Device mDevice;
    /**
     * Holds the device's audio MAC address; it is passed to the bed connection, the offline dialog
     * and the settings screen.
     */
    private String authId;
    private BedConnectionThread smackUtil;
    private WaitDialog progressDialog;
    private MattressNoUserInfoDialog noUserInfoDialog;
    private MattressOfflineDialog offlineDialog;
    private ImageView iv_heart_monitor;
    private ImageView iv_sleep_report;
    private ImageView iv_power_switch;
    private MagicIndicator magic_indicator;
    private ViewPager viewPager;
    private LinearLayout ll_heart_monitor;
    private LinearLayout ll_sleep_report;
    private MattressNetworkStatePresenter mattressNetworkStatePresenter;
    private MattressUserInfoPresenter mattressUserInfoPresenter;
    private HeartRateWarningPresenter heartRateWarningPresenter;
    /**
     * Side of the page currently shown; chooses which monitor flags drive the heart icon and which
     * MAC address is sent as devID.
     */
    private boolean leftBedSelected = true;
    private List<MattressControlBean> moduleList;
    /**
     * Notified by handlePower only when the reported power state actually changes.
     */
    private List<PowerChangeListener> onPowerChangeListeners = new ArrayList<>();
    /**
     * Starts false, so a first status reporting power off triggers no icon change or listener
     * call, while one reporting power on does.
     */
    private boolean powerOn = false;
    private boolean isLeftMonitorOnline;
    private boolean isRightMonitorOnline;
    /**
     * The closed flags come from the heart-rate warning control value, not from the network state,
     * and block the monitor screen even when the monitor is online.
     */
    private boolean isLeftMonitorClosed;
    private boolean isRightMonitorClosed;
    /**
     * Set by the CONFIG_WIFI_SUCCESS event and cleared when the bed reports online or after 30
     * seconds; while set, offline reports keep the progress dialog up instead of showing offline
     * UI.
     */
    private boolean configSuccessToConnect;
    /**
     * Last bed error code seen; the fault popup opens only on a change from 0 to non-zero, so
     * codes 0, 5, 5, 0, 7 open it twice, at the first 5 and at 7.
     */
    private int faultErrorCode = 0;

    /**
     * Message codes used by the callback-to-handler bridge and by the delayed polling and
     * connect-timeout messages.
     */
    private static final int SUCCESS = 100;
    private static final int FAIL = 200;
    private static final int device_online_state = 300;
    private static final int device_online_state_change = 400;
    private static final int GET_MONITOR_ONLINE_STATE = 500;
    private static final int CONNECT_ERROR = 600;
    private boolean mDeviceOnline = false;

    /**
     * Lets the first status that arrives while the bed is still considered offline mark it online
     * and start monitor polling; after that, status messages never change online state.
     */
    private boolean firstSuccessFlag = true;
    /**
     * request_count is compared with <= 10, so polling makes up to 11 rounds (counts 1 through 11)
     * before falling back to the offline dialog.
     */
    private static final int MAX_REQUEST_ONLINE_TIMES = 10;
    private static final long DELAY_TIME_TO_GET_MONITOR_ONLINE_STATE = 30 * 1000;
    private int request_count;

    /**
     * Gates both the bed connection and monitor polling; set by a non-empty user-info result or
     * the user-info-success event.
     */
    private boolean isHaveUserInfo;
    /**
     * Every callback only posts a message to the handler, so view and state changes happen on the
     * handler's main thread rather than in the connection's caller.
     */
    private MattressListener callback = new MattressListener() {

        @Override
        public void onConnectionClosedOnError() {
            // Reports a connection error only if the connection stays down for 10 seconds;
            // onConnect cancels this pending message.
            handler.sendEmptyMessageDelayed(CONNECT_ERROR, 10 * 1000);
        }

        @Override
        public void onConnectionClosed() {

        }

        @Override
        public void onConnect() {
            // Also cancels the 15-second timeout queued by startConnect, since both use the same
            // message code.
            handler.removeMessages(CONNECT_ERROR);
        }

        @Override
        public void deviceOnlineState(boolean isOnline) {
            // The boolean is boxed into obj and unboxed by the handler's online-state cases.
            Message msg = new Message();
            msg.what = device_online_state;
            msg.obj = isOnline;
            handler.sendMessage(msg);
        }

        @Override
        public void deviceOnlineStateChange(boolean isOnline) {
            Message msg = new Message();
            msg.what = device_online_state_change;
            msg.obj = isOnline;
            handler.sendMessage(msg);
        }

        @Override
        public void onReceiveFromBed(MattressStatus result) {
            // A null status is routed to FAIL, which does nothing, because the SUCCESS case casts
            // and dereferences obj.
            int what = SUCCESS;
            if (result == null) {
                what = FAIL;
                Log.e(TAG, "onReceiveFromBed: 收到消息错误");
            }
            Message msg = new Message();
            msg.what = what;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Receiving status data proves the bed is reachable, so the offline dialog is
                    // closed and monitor polling starts even if no online-state report came first.
                    if (firstSuccessFlag && !mDeviceOnline) {
                        hideOfflineDialog();
                        firstSuccessFlag = false;
                        mDeviceOnline = true;
                        handler.sendEmptyMessage(GET_MONITOR_ONLINE_STATE);
                    }
                    MattressStatus status = (MattressStatus) msg.obj;
                    handlePower(status.isBed_switch());
                    // Forwards the full status to EventBus subscribers after the power icon is
                    // updated.
                    EventBus.getDefault().post(status);

                    int errorCode = status.getBed_error_code();
                    // Compares with the previous code before it is overwritten, so a fault that
                    // persists across many status messages raises only one popup.
                    if (faultErrorCode == 0 && errorCode != 0) {
                        showMattressFaultDialog();
                    }
                    faultErrorCode = errorCode;
                    break;
                case FAIL:
                    break;
                case GET_MONITOR_ONLINE_STATE:
                    // Offline replies for both sides can each queue a delayed poll; removing the
                    // rest here turns them into one request round and one count increment.
                    removeMessages(GET_MONITOR_ONLINE_STATE);
                    getMonitorOnlineState();
                    break;
                case device_online_state:
                    // In a normal connect, any first online report ends the "connecting" dialog;
                    // after reconfiguration the dialog stays until the bed is actually online.
                    if(!configSuccessToConnect){
                        hideProgressDialog();
                    }

                    boolean deviceOnline = (boolean) msg.obj;
                    mDeviceOnline = deviceOnline;
                    if (deviceOnline) {
                        if (configSuccessToConnect) {//再配网成功
                            configSuccessToConnect = false;
                            hideProgressDialog();
                        }
                        // 配网成功后给设备重新获取心率数据是否在线的状态
                        sendEmptyMessage(GET_MONITOR_ONLINE_STATE);
                    } else {
                        // Returns without offline UI; the 30-second timeout set by the
                        // configuration event decides whether to show the offline dialog.
                        if (configSuccessToConnect) {
                            Log.e(TAG, "床垫刚刚配上网，还没有在线");
                            return;
                        }
                        //不在线
                        if (mBinder) {
                            showOfflineDialog();
                        }else{
                            showToast("床垫不在线");
                        }
                    }
                    break;
                case device_online_state_change:
                    deviceOnline = (boolean) msg.obj;
                    // Repeated reports of the same state are ignored, so toasts and dialogs appear
                    // only on real transitions.
                    if (mDeviceOnline == deviceOnline) {
                        return;
                    }
                    mDeviceOnline = deviceOnline;
                    if (deviceOnline) {
                        if (configSuccessToConnect) {//再配网成功
                            configSuccessToConnect = false;
                            hideProgressDialog();
                        }
                        // 配网成功后给设备重新获取心率数据是否在线的状态
                        showToast("床垫已上线");
                        hideOfflineDialog();
                        sendEmptyMessage(GET_MONITOR_ONLINE_STATE);
                    } else {
                        // Going offline forces power off, marks both monitors offline, greys the
                        // heart icon and stops polling; showHeartRateView is bypassed so the icon
                        // is set directly.
                        handlePower(false);
                        isLeftMonitorOnline = false;
                        isRightMonitorOnline = false;
                        iv_heart_monitor.setImageResource(R.drawable.icon_heart_rate_unavailable);
                        if (mBinder) {
                            showOfflineDialog();
                        }else{
                            showToast("床垫已离线");
                        }
                        removeMessages(GET_MONITOR_ONLINE_STATE);
                    }
                    break;
                case CONNECT_ERROR:
                    // Reached when neither the 15-second connect timeout nor the 10-second
                    // post-error delay was cancelled by onConnect.
                    hideProgressDialog();
                    handlePower(false);
                    showToast("连接异常，请检查网络");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one each time it comes to the foreground.
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Closes the connection first so no further callbacks post to the handler, then detaches
        // presenters, dismisses dialogs and unregisters from EventBus before the superclass
        // teardown.
        if (smackUtil != null) {
            smackUtil.close();
        }
        if (mattressNetworkStatePresenter != null) {
            mattressNetworkStatePresenter.detachView(this);
        }
        if (mattressUserInfoPresenter != null) {
            mattressUserInfoPresenter.detachView(this);
        }
        if (heartRateWarningPresenter != null) {
            heartRateWarningPresenter.detachView(this);
        }
        hideOfflineDialog();
        hideNoUserInfoDialog();
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mattress3);
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        // initData fills mDevice and moduleList, which setHeader and initViews read, so this order
        // must hold.
        initData();
        setHeader();
        initViews();
        initListeners();

        // Presenters are created after the views because their callbacks change icons; the
        // user-info reply leads to setUserInfo, which starts the connection.
        mattressNetworkStatePresenter = new MattressNetworkStatePresenter(this);
        mattressNetworkStatePresenter.attachView(this);
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);
        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        heartRateWarningPresenter.attachView(this);
        getMattressUserInfo();
        getHeartRateMonitorInfo();
    }

    /**
     * A new popup is created for every 0-to-non-zero fault transition.
     */
    private void showMattressFaultDialog() {
        MattressFaultPopWindow popWindow = new MattressFaultPopWindow(this);
        popWindow.showPopWin(this);
    }

    /**
     * Does nothing until user info is known; one call counts as one round, sending one request for
     * a single bed and two for a double bed.
     */
    private void getMonitorOnlineState() {
        if (!isHaveUserInfo) {
            return;
        }
        request_count++;
        getDeviceNetworkState(mDevice.getLeftMacAddress());
        if (mDoubleBed) {
            getDeviceNetworkState(mDevice.getRightMacAddress());
        }
    }

    /**
     * Skips the work when the state is unchanged, so listeners are called only on real changes.
     */
    private void handlePower(boolean powerOn) {
        Log.e(TAG, "返回的电源状态: " + powerOn);
        if (this.powerOn == powerOn) {
            return;
        }
        this.powerOn = powerOn;
        iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
        // The list is created at field initialisation, so this null check never stops the loop.
        if (onPowerChangeListeners == null) {
            return;
        }
        for (PowerChangeListener listener : onPowerChangeListeners) {
            listener.onPowerChange(powerOn);
        }
    }

    public void initData() {
        // Phone defaults to an empty string when none is stored, and is later used to build the
        // connection's user name.
        AppPrefs sp = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        phone = sp.userInfoPrefs().getString("phone", "");
        // The "device" extra is required: every later step dereferences mDevice.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        authId = mDevice.getAudioMacAddress();
        // Mattress type 2 yields two pages; any other value yields one page.
        mDoubleBed = mDevice.getMattressType() == 2;
        mBinder = "BIND_USER".equals(mDevice.getUserType());


        // Position 0 is always the left bed and position 1, when present, the right; both pages
        // share the device's heat-service value.
        moduleList = new ArrayList<>();
        if (mDoubleBed) {
            MattressControlBean contectBean = new MattressControlBean();
            contectBean.setName("左床垫");
            contectBean.setLeftBed(true);
            contectBean.setHeatService(mDevice.getHeatService());
            moduleList.add(contectBean);

            MattressControlBean contectBean2 = new MattressControlBean();
            contectBean2.setName("右床垫");
            contectBean2.setLeftBed(false);
            contectBean2.setHeatService(mDevice.getHeatService());
            moduleList.add(contectBean2);
        } else {
            MattressControlBean contectBean = new MattressControlBean();
            contectBean.setName("左床垫");
            contectBean.setLeftBed(true);
            contectBean.setHeatService(mDevice.getHeatService());
            moduleList.add(contectBean);
        }
    }

    /**
     * The settings label appears only for bound users, but click listeners are attached to both
     * top-bar sides either way.
     */
    public void setHeader() {

        LinearLayout back_layout = (LinearLayout) findViewById(R.id.ll_top_bar_left);
        LinearLayout more_layout = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        TextView title_tv = (TextView) findViewById(R.id.tv_top_bar_title);
        back_layout.setOnClickListener(this);
        more_layout.setOnClickListener(this);
        title_tv.setText(mDevice.getProductName());
        ImageView iv_back = (ImageView) findViewById(R.id.iv_top_bar_left_back);
        iv_back.setVisibility(View.VISIBLE);
        if (mBinder) {
            TextView tv_right = (TextView) findViewById(R.id.tv_top_bar_right);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.settings);
        }
    }


    /**
     * The presenter's reply arrives in setNetworkInfo.
     */
    private void getDeviceNetworkState(String macAddressId) {
        mattressNetworkStatePresenter.getDeviceNetworkState(macAddressId);
    }

    private void getMattressUserInfo() {
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    private void getHeartRateMonitorInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(mDevice.getId());
    }

    /**
     * Binds views, hides the tab indicator for a single bed, and links page selection to the
     * heart-monitor icon.
     */
    public void initViews() {

        ll_heart_monitor = (LinearLayout) findViewById(R.id.ll_heart_monitor);
        ll_sleep_report = (LinearLayout) findViewById(R.id.ll_sleep_report);
        iv_heart_monitor = (ImageView) findViewById(R.id.iv_heart_monitor);
        iv_sleep_report = (ImageView) findViewById(R.id.iv_sleep_report);
        iv_power_switch = findViewById(R.id.iv_power_switch);
        viewPager = findViewById(R.id.viewPager);
        magic_indicator = findViewById(R.id.magic_indicator);
        magic_indicator.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);

        MattressAdapter mattressAdapter = new MattressAdapter(getSupportFragmentManager());
        // Setting the limit to the page count keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(moduleList.size());
        viewPager.setAdapter(mattressAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For a single bed this never fires for another page, so leftBedSelected stays
                // true.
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
     * The icon shows available only when the selected side's monitor is online and not closed.
     */
    private void showHeartRateView() {
        if (leftBedSelected) {
            iv_heart_monitor.setImageResource(isLeftMonitorOnline && !isLeftMonitorClosed ? R.drawable.icon_heart_rate_available : R.drawable.icon_heart_rate_unavailable);
        } else {
            iv_heart_monitor.setImageResource(isRightMonitorOnline && !isRightMonitorClosed ? R.drawable.icon_heart_rate_available : R.drawable.icon_heart_rate_unavailable);
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; the others
     * stay started.
     */
    private class MattressAdapter extends FragmentPagerAdapter {
        MattressAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Each page is built from the control bean at the same position.
            return MattressControllerFragment.newInstance(moduleList.get(position));
        }

        @Override
        public int getCount() {
            return moduleList.size();
        }
    }

    public void initListeners() {

        ll_heart_monitor.setOnClickListener(this);
        ll_sleep_report.setOnClickListener(this);
        iv_power_switch.setOnClickListener(this);

        // Shows the pressed power image on touch down and restores the image for the current state
        // on release before triggering the click; returning false leaves normal touch handling in
        // place.
        iv_power_switch.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on_press : R.drawable.icon_power_off_press);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
                iv_power_switch.performClick();
            }
            return false;
        });

    }

    private void initIndicator() {

        // Adjust mode spreads the one or two titles across the width; tapping a title switches the
        // pager page.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(moduleList.get(index).getName());
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Only titles are supplied, with no indicator view.
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Keeps the title highlight in step with pager scrolling and selection.
        ViewPagerHelper.bind(magic_indicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_power_switch: {
                // Checks run in order: phone network, bed online, then a toggle command asking for
                // the opposite of powerOn; the icon changes only when the bed's next status
                // arrives.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showToast("请先连接网络");
                } else if (!mDeviceOnline) {
                    // While waiting after reconfiguration, a toast is shown instead of reopening
                    // the offline dialog.
                    if (mBinder && !configSuccessToConnect) {
                        showOfflineDialog();
                    } else {
                        showToast("床垫不在线");
                    }
                } else {
                    sendMessageToBed(MattressCommands.bedSwitchCommand(!powerOn));
                }
            }
            break;

            case R.id.ll_heart_monitor:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showToast("请先连接网络");
                    return;
                }
                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                    return;
                }
                // && binds tighter than ||, so only the selected side is tested; closed is checked
                // before online, so a closed monitor reports closed even when offline.
                if (leftBedSelected && isLeftMonitorClosed || !leftBedSelected && isRightMonitorClosed) {
                    showToast(getString(R.string.heart_rate_closed));
                    return;
                }
                if (leftBedSelected && !isLeftMonitorOnline || !leftBedSelected && !isRightMonitorOnline) {
                    showToast(getString(R.string.heart_rate_disable));
                    return;
                }
                Intent intent = new Intent(this, MattressHeartRateMonitorActivity.class);
                // The monitor screen receives the MAC address of the selected side as devID.
                intent.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                startActivity(intent);
                break;
            case R.id.ll_sleep_report:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showToast("请先连接网络");
                    return;
                }
                // The sleep report needs user info but, unlike the heart monitor, no monitor
                // online or closed check.
                if (!isHaveUserInfo) {
                    if (mBinder) {
                        showNoUserInfoDialog();
                    } else {
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                    return;
                }
                Intent intent1 = new Intent(this, MattressSleepReportActivity.class);
                intent1.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                startActivity(intent1);
                break;
            case R.id.ll_top_bar_left:
                finish();
                break;

            case R.id.ll_top_bar_right:
                Intent intent2 = new Intent(this, MattressSettingsActivity.class);
                // Opens settings with the device id, bed count and heat service, and false for the
                // network-configuration extra.
                intent2.putExtra("EvviDex_ConfigNet", false);
                intent2.putExtra("audioMacAddress", authId);
                intent2.putExtra("deviceTypeName", "智能床垫");
                intent2.putExtra("machineId", mDevice.getId());
                intent2.putExtra("doubleBed", mDoubleBed);
                intent2.putExtra("heatService", mDevice.getHeatService());
                startActivity(intent2);
                break;
        }
    }

    /**
     * Reuses one connection object across calls, shows the connecting dialog and arms a 15-second
     * timeout that onConnect cancels.
     */
    private void startConnect() {
        if (smackUtil == null) {
            // The user name is the phone number with a fixed prefix; the listener above receives
            // all connection events.
            smackUtil = new BedConnectionThread("acme_" + phone, "PASSWORD_PLACEHOLDER", authId, callback);
        }
        smackUtil.open();
        showProgressDialog();
        handler.sendEmptyMessageDelayed(CONNECT_ERROR, 15 * 1000);

    }

    /**
     * Dialogs are created lazily once and reused; the isFinishing check avoids showing a window on
     * a closing activity.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this, "正在连接床垫，请稍候...");
            progressDialog.setCancelable(false);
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

    private void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    /**
     * Commands are dropped silently until startConnect has created the connection.
     */
    private void sendMessageToBed(String commandType) {
        if (smackUtil != null) {
            smackUtil.sendCommand(commandType);
        }
    }

    private void showOfflineDialog() {

        // Resetting the count gives the next polling round the full number of retries.
        request_count = 0;
        if (offlineDialog == null) {
            // Built once with the bed count, audio MAC address and heat service, then reused.
            offlineDialog = new MattressOfflineDialog(this, mDoubleBed, false, authId, "智能床垫", mDevice.getHeatService());
        }
        if (!offlineDialog.isShowing() && !isFinishing()) {
            offlineDialog.show();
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

    private void showToast(String msg) {
        ToastUtil2.show(this, msg);
    }


    /**
     * Updates the flag for whichever side's MAC matches devID; a reply matching neither side
     * changes no flag but still drives the retry logic below.
     */
    @Override
    public void setNetworkInfo(MattressNetworkStateInfo info) {
        if (info.getDevID().equals(mDevice.getLeftMacAddress())) {
            isLeftMonitorOnline = info.getNetworkState().equals("online");

        } else if (info.getDevID().equals(mDevice.getRightMacAddress())) {
            isRightMonitorOnline = info.getNetworkState().equals("online");
        }
        showHeartRateView();

        if (!info.getNetworkState().equals("online")) {

            // Each offline reply re-polls after 30 seconds until request_count passes 10; then the
            // offline dialog appears for bound users unless both monitors are closed.
            if (request_count <= MAX_REQUEST_ONLINE_TIMES) {
                handler.sendEmptyMessageDelayed(GET_MONITOR_ONLINE_STATE, DELAY_TIME_TO_GET_MONITOR_ONLINE_STATE);
            } else {
                if ((isLeftMonitorClosed && isRightMonitorClosed) || !mBinder) {
                    return;
                }
                showOfflineDialog();
            }
        }
    }

    /**
     * An empty or null list means no user info and leaves everything unchanged; any entry enables
     * the sleep report and starts the connection.
     */
    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
        isHaveUserInfo = true;
        startConnect();
    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean heartRateWarningInfo) {
        if (heartRateWarningInfo != null) {
            // Control 0 closes both monitors, 3 only the left, 2 only the right; any other value,
            // such as 1, leaves both open.
            int optionValue = heartRateWarningInfo.getControl();
            isLeftMonitorClosed = optionValue == 0 || optionValue == 3;
            isRightMonitorClosed = optionValue == 0 || optionValue == 2;
            showHeartRateView();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Serves all three presenters: before user info is known, every error is treated as missing
     * user info.
     */
    @Override
    public void onError(String error, int code) {
        if (!isHaveUserInfo) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
            return;
        }
        // After user info was loaded, code 4016 withdraws it and greys the sleep report; other
        // errors just show their message.
        if (code == 4016) {
            isHaveUserInfo = false;
            iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_unavailable);
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
            }
        } else {
            showToast(error);
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Any String posted on EventBus is sent unchanged to the bed as a command.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        sendMessageToBed(message);
    }

    @Subscribe
    public void onEventMainThread(EventType event) {
        if (event == EventType.CONFIG_WIFI_SUCCESS) {
            // The delayed task runs after 30 seconds whatever happens meanwhile, clearing the flag
            // and showing the offline dialog to bound users if the bed is still offline.
            configSuccessToConnect = true;
            // stop waiting after 30s and show the offline dialog if the mattress is still offline
            handler.postDelayed(()->{
                configSuccessToConnect = false;
                hideProgressDialog();
                if(!mDeviceOnline && mBinder){
                    showOfflineDialog();
                }
            },30*1000);


            // Swaps the offline dialog for the connecting dialog while the reconfigured bed comes
            // online.
            hideOfflineDialog();
            showProgressDialog();
        } else if (event == EventType.MATTRESS_USER_INFO_SUCCESS) {
            // Guarded so that a repeat event does not reconnect once user info is already known.
            if (!isHaveUserInfo) {
                isHaveUserInfo = true;
                iv_sleep_report.setImageResource(R.drawable.icon_sleep_report_available);
                startConnect();
            }
        } else if (event == EventType.MATTRESS_SLEEP_MONITOR_SUCCESS) {
            // Reloads the warning settings so the closed flags and heart icon reflect the new
            // monitor configuration.
            getHeartRateMonitorInfo();
        }
    }

    /**
     * Listeners added here receive each later power change from handlePower.
     */
    public void addPowerChangeListener(PowerChangeListener l) {
        if (onPowerChangeListeners != null) {
            onPowerChangeListeners.add(l);
        }
    }

    public void removePowerChangeListener(PowerChangeListener l) {
        if (onPowerChangeListeners != null) {
            onPowerChangeListeners.remove(l);
        }
    }
}
