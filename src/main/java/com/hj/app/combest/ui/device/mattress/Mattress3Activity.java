/*
 * Shows sleep reports for a smart mattress with one or two sides, read from the Device passed in
 * the "device" extra. onCreate builds one MattressSleepReportFragment per side, sets the title bar
 * and asks a MattressUserInfoPresenter for the mattress's user info. The pager, tab titles and
 * heart-rate warning request are set up only after user info arrives, either through setUserInfo
 * or through the MATTRESS_USER_INFO_SUCCESS event. ElectricBedUtil carries the binder and
 * had-user-info flags that onError and the event handler read. EventBus events also drive the
 * offline dialog and a refresh of each side's monitor online state.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.EventType;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.BedModuleBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.device.mattress.fragment.MattressSleepReportFragment;
import com.hj.app.combest.ui.dialog.MattressNoUserInfoDialog;
import com.hj.app.combest.ui.dialog.SleepMonitorOfflineDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.view.WaitDialog;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;
import com.umeng.socialize.UMShareAPI;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Mattress3Activity extends FragmentActivity implements IHeartRateWarningView
        , View.OnClickListener, IMattressUserInfoView {


    /**
     * Replaced in initData: true only when the device's mattress type is 2.
     */
    private boolean mDoubleBed = true;

    /**
     * One fragment per side, built in initData: index 0 is the left side and index 1, if present,
     * the right side.
     */
    private List<MattressSleepReportFragment> fragmentList = new ArrayList<>();

    private Device mDevice;

    private MagicIndicator magic_indicator;
    private ViewPager viewPager;

    /**
     * Kept in the same order as fragmentList; it gives the tab count and tab titles.
     */
    private List<BedModuleBean> moduleBeans;

    private HeartRateWarningPresenter heartRateWarningPresenter;

    private String macAddress;
    /**
     * Holds the left MAC address, followed by ";" and the right MAC address for a double bed.
     */
    private StringBuilder macAddressSB = new StringBuilder();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share SDK so that its share and auth callbacks are
        // delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getHeartRateMonitorInfo() {
        // The presenter is created in initIndicator, so this must not run before initView.
        heartRateWarningPresenter.getHeartRateWarningInfo(mDevice.getId());
    }

    private void getMattressUserInfo() {
        // A new presenter is created and attached on each call; onDestroy detaches the last one.
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        mattressUserInfoPresenter.attachView(this);
        mattressUserInfoPresenter.getInfo(mDevice.getId());
    }

    private void initData() {
        // Precondition: the launching Intent carries a Serializable Device under "device"; without
        // one, the next line throws.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        macAddress = mDevice.getAudioMacAddress();
        mDoubleBed = (mDevice.getMattressType() == 2);
        // Binder users get the settings entry and the no-user-info dialog; other users get toast
        // messages instead.
        mBinder = "BIND_USER".equals(mDevice.getUserType());
        ElectricBedUtil.setBinderDevice(mBinder);
        moduleBeans = new ArrayList<>();
        BedModuleBean moduleBean = new BedModuleBean();
        moduleBean.setTitleName("左床垫");
        moduleBean.setLeft(true);
        moduleBeans.add(moduleBean);
        // The left side always exists, so a single bed yields exactly one module and one fragment.
        macAddressSB.append(mDevice.getLeftMacAddress());
        if (mDoubleBed) {
            moduleBean = new BedModuleBean();
            moduleBean.setTitleName("右床垫");
            moduleBean.setLeft(false);
            moduleBeans.add(moduleBean);
            macAddressSB.append(";");
            macAddressSB.append(mDevice.getRightMacAddress());
        }

        for (BedModuleBean bedModuleBean : moduleBeans) {
            boolean left = bedModuleBean.isLeft();
            MattressSleepReportFragment reportFragment = MattressSleepReportFragment.newInstance(
                    mDoubleBed
                    , mDevice.getId()
                    , left ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
            fragmentList.add(reportFragment);
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // In adjust mode the titles share the indicator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(moduleBeans.get(index).getTitleName());
                colorTransitionPagerTitleView.setTextSize(22);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tapping a title moves the pager to that page; the binding below keeps the title
                // highlight in step with swipes.
                colorTransitionPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable, so the selected tab shows only through its white, scaled
                // title.
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, viewPager);

        // A single bed has one page, so the tab strip is hidden.
        if (fragmentList.size() < 2) {
            magic_indicator.setVisibility(View.GONE);
        }

        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        heartRateWarningPresenter.attachView(this);
        getHeartRateMonitorInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_top_bar_right:
                // Clearing the flag stops a later MONITOR_OFF_LINE event from opening the offline
                // dialog over this flow.
                configNetFlag = false;
                intent = new Intent(this, MattressSettingsActivity.class);
                intent.putExtra("EvviDex_ConfigNet", false);
                intent.putExtra("audioMacAddress", macAddress);
                intent.putExtra("deviceTypeName", "智能床垫");
                intent.putExtra("machineId", mDevice.getId());
                intent.putExtra("doubleBed", mDoubleBed);
                intent.putExtra("heatService", mDevice.getHeatService());
                intent.putExtra("only_sleep_monitor", true);
                intent.putExtra("Speaker_MqttFlag", false);
                startActivity(intent);
                break;
            case R.id.ll_top_bar_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any view inflation.
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.mattress_3_activity);
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);


        // initData must come first: setHeader reads mDevice and mBinder, and the user-info request
        // needs the device id.
        initData();
        setHeader();
        getMattressUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ElectricBedUtil.clear();
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
        if (heartRateWarningPresenter != null) {
            heartRateWarningPresenter.detachView(this);
        }
        if (mattressUserInfoPresenter != null) {
            mattressUserInfoPresenter.detachView(this);
        }
        fragmentList.clear();
        hideNoUserInfoDialog();
        hideOfflineDialog();
    }

    @Override
    public void onError(String info, int code) {
        // Before user info has ever loaded, every error is treated as missing user info, and the
        // return keeps the 4016 branch for later failures.
        if (!ElectricBedUtil.isHadUserInfo()) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_get_user_info_fail_tips_for_auth));
            }
            return;
        }
        // Code 4016 gets the same binder/non-binder split; any other code shows the server message
        // as it is.
        if (code == 4016) {
            if (mBinder) {
                showNoUserInfoDialog();
            } else {
                showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
            }
        } else {
            showToast(info);
        }
    }

    @Subscribe
    public void onEventMainThread(EventType eventType) {
        switch (eventType) {
            case MATTRESS_USER_INFO_SUCCESS:
                // The guard stops initView from running again after setUserInfo has already built
                // the pager.
                if (!ElectricBedUtil.isHadUserInfo()) {
                    ElectricBedUtil.setHadUserInfo(true);
                    initView();
                }
                break;
            case MONITOR_OFF_LINE:
                // Reacts at most once: the flag starts true, is cleared here or on opening
                // settings, and is never set back.
                if (configNetFlag) {
                    configNetFlag = false;
                    if (mBinder) {
                        hideProgressDialog();
                        showOfflineDialog(mDevice);
                    }
                }
                break;
            case CONFIG_WIFI_SUCCESS:
                // Each side re-checks its monitor's online state once Wi-Fi setup succeeds.
                for (MattressSleepReportFragment sleepReportFragment : fragmentList) {
                    sleepReportFragment.getMonitorOnlineState();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(this.getClass().getName());
    }

    public void setHeader() {
        LinearLayout ll_top_bar_left;
        LinearLayout ll_top_bar_right;
        TextView tv_top_bar_right;
        TextView tv_top_bar_title;

        ll_top_bar_left = findViewById(R.id.ll_top_bar_left);
        ll_top_bar_right = findViewById(R.id.ll_top_bar_right);
        ll_top_bar_left.setOnClickListener(this);
        ll_top_bar_right.setOnClickListener(this);

        tv_top_bar_title = findViewById(R.id.tv_top_bar_title);
        tv_top_bar_title.setText(mDevice.getProductName());
        ImageView imageView = findViewById(R.id.iv_top_bar_left_back);

        imageView.setVisibility(View.VISIBLE);
        // Only binder users see the settings label, although the right bar is clickable for
        // everyone.
        if (mBinder) {
            tv_top_bar_right = findViewById(R.id.tv_top_bar_right);
            tv_top_bar_right.setVisibility(View.VISIBLE);
            tv_top_bar_right.setText(R.string.settings);
        }
    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean bean) {
        if (bean != null) {
            int control = bean.getControl();
            boolean leftClosed = control == 0 || control == 3;
            boolean rightClosed = control == 0 || control == 2;
            // fragmentList always holds the left fragment, so index 0 exists; index 1 is used only
            // for a double bed.
            fragmentList.get(0).setMonitorClosed(leftClosed);
            if (fragmentList.size() > 1) {
                fragmentList.get(1).setMonitorClosed(rightClosed);
            }
            return;
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Serves the fragments already built in initData instead of creating new ones.
     */
    private class SleepAdapter extends FragmentPagerAdapter {

        SleepAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the visible page's fragment is resumed; the other is held
            // at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private SleepMonitorOfflineDialog offlineDialog;

    /**
     * The dialog is built once, on first use, from that call's device; later calls reuse it as it
     * is.
     */
    public void showOfflineDialog(Device device) {
        if (offlineDialog == null) {
            offlineDialog = new SleepMonitorOfflineDialog(this, mDoubleBed, false, macAddress, "智能床垫", device.getHeatService());
        }
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (!offlineDialog.isShowing() && !this.isFinishing()) {
            offlineDialog.show();
        }
    }

    public void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private WaitDialog progressDialog;

    /**
     * 显示加载对话框
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this, "正在连接智能床垫，请稍候...");
        }
        if (!progressDialog.isShowing() && !this.isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * @param s : 提示信息
     */
    public void showToast(String s) {
        ToastUtil2.showToast(this, s);
    }

    public void showToast(int s) {
        ToastUtil2.showToastRes(this, s);
    }

    /**
     * 无用户信息
     */
    private MattressNoUserInfoDialog noUserInfoDialog;

    private MattressUserInfoPresenter mattressUserInfoPresenter;

    /**
     * True when the device's user type is "BIND_USER"; set in initData.
     */
    private boolean mBinder;

    /**
     * Starts true so the first offline event can show the dialog.
     */
    private boolean configNetFlag = true;

    private void showNoUserInfoDialog() {
        // Built lazily and reused, so repeated errors show one dialog rather than stacking new
        // ones.
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattressNoUserInfoDialog(this, mDoubleBed, mDevice.getId());
        }
        if (!noUserInfoDialog.isShowing() && !this.isFinishing()) {
            noUserInfoDialog.show();
        }
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        // A null or empty list counts as no user info: the pager stays unbuilt and nothing else
        // happens.
        if (list != null && list.size() != 0) {
            ElectricBedUtil.setHadUserInfo(true);
            initView();
        }
    }

    protected void initView() {
        magic_indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);
        SleepAdapter adapter = new SleepAdapter(getSupportFragmentManager());
        // The limit equals the page count (1 or 2), so every page's view stays alive while the
        // other page is shown.
        viewPager.setOffscreenPageLimit(moduleBeans.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after the adapter is set, because the indicator binds to this pager and then
        // starts the heart-rate request.
        initIndicator();
    }


}
