/*
 * Shows the bed-frame position controls as swipeable pages, one for each mattress side, with a tab
 * row above them that appears only for a double bed. initData reads the Device from the intent and
 * builds the left entry, plus a right entry when the mattress type is 2. It then loads the saved
 * frame-mode tip flag and reuses or creates a BedSteadFragment for each entry. initViews depends
 * on those entries to size the pager and tab row. Each fragment gets the device when it is built
 * and the MQTT binder once the service connects.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.BedModuleBean;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.fragment.BedSteadFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import app.prefs.AppPrefs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class BedSteadActivity extends BaseElectricBedActivity {

    private MagicIndicator indicator_bedstead;
    private ViewPager viewPager;

    /**
     * Built only in initData and read by initViews, the tab adapter and the pager adapter, so
     * initData must run first or size() fails.
     */
    private List<BedModuleBean> moduleBeans;
    private boolean mDoubleBed = true;
    private Device device;

    /**
     * Fragments in the same order as moduleBeans, index 0 for the left side and index 1 for the
     * right side; both the pager adapter and the binder hand-off read from it.
     */
    private List<BaseElectricBedFragment> fragmentsList = new ArrayList<>();

    @Override
    public void initViews() {
        indicator_bedstead = findViewById(R.id.indicator_bedstead);
        // A single bed has only one page, so the tab row is removed from the layout instead of
        // showing one title.
        indicator_bedstead.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        viewPager = findViewById(R.id.viewPager);
        BedsteadAdapter adapter = new BedsteadAdapter(getSupportFragmentManager());
        // The limit equals the page count, 1 or 2, so every side's fragment stays alive while the
        // other side is shown.
        viewPager.setOffscreenPageLimit(moduleBeans.size());
        viewPager.setAdapter(adapter);

        initIndicator();
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(moduleBeans.get(index).getTitleName());
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The title index matches the page index because both come from moduleBeans.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline; the selected side is marked only by the
                // title's size and colour.
                return null;
            }
        });

        indicator_bedstead.setNavigator(commonNavigator);
        // The binding lets swipes move the highlighted title, while taps move the pager.
        ViewPagerHelper.bind(indicator_bedstead, viewPager);
    }

    @Override
    public void initData() {
        bindMqttService();
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("Device");
        // For example, type 2 gives left and right entries, two fragments and a visible tab row,
        // while any other type gives only the left entry.
        mDoubleBed = device.getMattressType() == 2;
        moduleBeans = new ArrayList<>();
        BedModuleBean bedModuleBean = new BedModuleBean();
        bedModuleBean.setTitleName("左床垫");
        bedModuleBean.setLeft(true);
        moduleBeans.add(bedModuleBean);

        if (mDoubleBed) {
            BedModuleBean moduleBean = new BedModuleBean();
            moduleBean.setTitleName("右床垫");
            moduleBean.setLeft(false);
            moduleBeans.add(moduleBean);
        }

        AppPrefs psp = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        // Defaults to false when nothing is saved. The value is stored in ElectricBedUtil's static
        // setter, where other code reads it.
        boolean bedsteadModeSetIgnore = psp.settingPrefs().getBoolean("bedstead_mode_set_tip", false);
        ElectricBedUtil.setIgnoreBedsteadModeSetTip(bedsteadModeSetIgnore);

        for (int i = 0; i < moduleBeans.size(); i++) {
            // A page restored by the fragment manager is used, and gets the device now.
            Fragment restored = restoredPage(i);
            BaseElectricBedFragment fragment = restored != null ? (BaseElectricBedFragment) restored : BedSteadFragment.newInstance(moduleBeans.get(i).isLeft());
            // Restored and new fragments both get the current device here, before the pager asks
            // for them.
            fragment.setDevice(device);
            fragmentsList.add(fragment);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("床架位置调整");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so the content view already exists when base
        // creation runs.
        setContentView(R.layout.activity_bed_stead);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onServiceConnectedListener(MqttService.LocalBinder binder) {
        // Gives the binder only to the fragments already in fragmentsList when the service
        // connects.
        for (BaseElectricBedFragment fragment : fragmentsList) {
            fragment.setMqttBinder(binder);
        }
    }

    @Override
    protected void updateConnectStatus(ConnectionEvent event) {

    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean nodeBean) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding is skipped for ordinary pauses and done only on finish. Any failure is printed
        // and ignored.
        if (isFinishing()) {
            try {
                unBindMqttService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }


    private class BedsteadAdapter extends FragmentPagerAdapter {

        BedsteadAdapter(@NonNull FragmentManager fm) {
            // Only the visible side's fragment is resumed; the other stays started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the fragment manager has no fragment for this position, so
            // the list's fragment is returned with the device set again.
            BaseElectricBedFragment fragment = fragmentsList.get(position);
            fragment.setDevice(device);
            return fragment;
        }

        @Override
        public int getCount() {
            return moduleBeans.size();
        }
    }

}
