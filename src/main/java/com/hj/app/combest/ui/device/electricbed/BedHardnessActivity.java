/*
 * Shows the firmness controls for an electric bed as swipeable pages, one for each mattress side,
 * with a row of tab titles above them. initData reads the Device from the launching intent and
 * builds a page entry for the left side, plus one for the right side on a double bed. It then
 * reuses or creates a fragment for each entry. initViews depends on that list and connects the
 * pager and tab row to it. Each fragment gets the device when it is built and the MQTT binder once
 * the service connects. The pager adapter serves its pages from the same fragment list.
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
import com.hj.app.combest.ui.device.electricbed.fragment.BedHardnessFragment;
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

public class BedHardnessActivity extends BaseElectricBedActivity {

    private MagicIndicator indicator_hardness;
    private ViewPager viewPager;

    /**
     * One entry per page, filled only in initData; its size drives the pager, the tab row and the
     * adapter, so initData must run before initViews.
     */
    private List<BedModuleBean> moduleBeans;
    /**
     * Starts as true but is overwritten from the device in initData, so initViews sees the real
     * value only if initData ran first.
     */
    private boolean mDoubleBed = true;
    private Device device;

    /**
     * Holds the fragments in page order, index 0 for the left side and index 1 for the right side;
     * the adapter and the binder hand-off both read this list.
     */
    private List<BaseElectricBedFragment> fragmentsList = new ArrayList<>();

    @Override
    public void initViews() {
        indicator_hardness = findViewById(R.id.indicator_hardness);
        // The tab row only makes sense with two sides, so a single bed hides it entirely instead
        // of showing one lone title.
        indicator_hardness.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        viewPager = findViewById(R.id.viewPager);
        BedHardnessAdapter adapter = new BedHardnessAdapter(getSupportFragmentManager());
        // With one or two pages this keeps every page alive beside the current one, so a side's
        // fragment and its state are not destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(moduleBeans.size());
        viewPager.setAdapter(adapter);

        initIndicator();
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the row, which suits the fixed one or two
        // tabs.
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
                // Tapping a title jumps the pager to the same index, because titles and pages
                // share the order of moduleBeans.
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn; the selected tab is shown only by the title's
                // scaled size and colour.
                return null;
            }
        });

        indicator_hardness.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the tab row, so the
        // highlighted title follows swipes as well as taps.
        ViewPagerHelper.bind(indicator_hardness, viewPager);
    }

    @Override
    public void initData() {
        bindMqttService();

        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("Device");
        // Mattress type 2 means a double bed. For example, type 2 gives two entries, two fragments
        // and a visible tab row, while any other value gives one left entry and a hidden row.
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

        for (int i = 0; i < moduleBeans.size(); i++) {
            // A page restored by the fragment manager is used, and gets the device now.
            Fragment restored = restoredPage(i);
            BaseElectricBedFragment fragment = restored != null ? (BaseElectricBedFragment) restored : BedHardnessFragment.newInstance(moduleBeans.get(i).isLeft());
            // The device is set on restored fragments as well as new ones, because a restored page
            // still needs the current device.
            fragment.setDevice(device);
            fragmentsList.add(fragment);
        }

        AppPrefs psp = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        // Both tip flags default to false when no preference has been saved, so the tips are not
        // ignored until a saved choice says otherwise.
        boolean bedStagsSaveIgnore = psp.settingPrefs().getBoolean("bed_hardness_save_tip", false);
        boolean bedHardnessSetIgnore = psp.settingPrefs().getBoolean("bed_hardness_set_tip", false);
        // The saved choices are stored in ElectricBedUtil's static setters, so later code reads
        // them from there rather than from the preferences.
        ElectricBedUtil.setIgnoreBedHardnessSaveTip(bedStagsSaveIgnore);
        ElectricBedUtil.setIgnoreBedHardnessSetTip(bedHardnessSetIgnore);

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("软硬调节");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so the content view already exists
        // during the base class's creation step.
        setContentView(R.layout.activity_bed_hardness);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onServiceConnectedListener(MqttService.LocalBinder binder) {
        // Only fragments already in fragmentsList at the time of this callback receive the binder.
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
        // Unbinding happens only when the screen is closing, not on every pause. Any exception it
        // throws is printed and ignored, so the pause still completes.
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

    private class BedHardnessAdapter extends FragmentPagerAdapter {

        BedHardnessAdapter(@NonNull FragmentManager fm) {
            // Only the page on screen is moved to the resumed state; the other kept page stays
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls getItem only for a position it holds no fragment for, so
            // the list's restored or new fragment is used and is given the device again first.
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
