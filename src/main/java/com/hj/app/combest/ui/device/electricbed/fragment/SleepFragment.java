/*
 * Shows sleep reports in a ViewPager with one SleepReportFragment per mattress side and a
 * MagicIndicator title strip above it. initData builds moduleBeans and a matching page for each
 * entry: the left side always, and the right side only on a double bed. initView must run after
 * initData because it reads moduleBeans. It wires the pager and calls initIndicator, which also
 * creates the heart-rate presenter and requests the warning settings. The presenter's answer
 * reaches setHeartRateWarningInfo, which marks each side's monitor closed or open, and
 * selectSleepReportDate passes a date on to every page.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.content.Context;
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
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class SleepFragment extends BaseElectricBedFragment implements View.OnClickListener, IHeartRateWarningView {
    private MagicIndicator magic_indicator;
    private ViewPager viewPager;
    /**
     * One entry per side, in the same order as fragmentList, with the left side at index 0.
     */
    private List<BedModuleBean> moduleBeans;
    /**
     * Pages are built once in initData. Index 0 is the left side and index 1, present only on a
     * double bed, is the right. The adapter and setHeartRateWarningInfo both depend on this order.
     */
    private List<SleepReportFragment> fragmentList = new ArrayList<>();
    /**
     * Stays null until initIndicator runs, which is why onDestroyView checks it.
     */
    private HeartRateWarningPresenter heartRateWarningPresenter;


    /**
     * Only called after the presenter has been created in initIndicator; the request is keyed by
     * the device id.
     */
    private void getHeartRateMonitorInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(getDevice().getId());
    }
    @Override
    protected int setLayoutResourceId() {
        return R.layout.sleep_fragment;
    }


    /**
     * Builds one title per entry in moduleBeans and links the strip to the pager in both
     * directions. Tapping a title selects its page, and ViewPagerHelper.bind moves the strip when
     * the user swipes.
     */
    private void initIndicator() {
        //指示器
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                BedModuleBean module = moduleBeans.get(index);
                simplePagerTitleView.setText(module.getTitleName());
                simplePagerTitleView.setTextSize(22);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                simplePagerTitleView.setOnClickListener(v -> {
                    viewPager.setCurrentItem(index);
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator shape is drawn; the selected title stands out only by its color
                // change from gray to white.
                return null;
            }
        });

        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, viewPager);
        // A single bed has one page, so the title strip is hidden.
        if (fragmentList.size() < 2) {
            magic_indicator.setVisibility(View.GONE);
        }

        // Attached here and detached in onDestroyView, which ties the presenter's callbacks to
        // this view's lifetime.
        heartRateWarningPresenter = new HeartRateWarningPresenter(mActivity);
        heartRateWarningPresenter.attachView(this);
        getHeartRateMonitorInfo();

    }

    /**
     * Needs no arguments; the device and the bed type come from the base class.
     */
    public static SleepFragment newInstance() {
        return new SleepFragment();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initIndicator created the presenter.
        if (heartRateWarningPresenter != null) {
            heartRateWarningPresenter.detachView(this);
        }
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        moduleBeans = new ArrayList<>();
        BedModuleBean bedModuleBean = new BedModuleBean();
        bedModuleBean.setTitleName("左床垫");
        bedModuleBean.setLeft(true);
        moduleBeans.add(bedModuleBean);
        if (ismDoubleBed()) {
            BedModuleBean bedModuleBean1 = new BedModuleBean();
            bedModuleBean1.setTitleName("右床垫");
            bedModuleBean1.setLeft(false);
            moduleBeans.add(bedModuleBean1);
        }

        for (BedModuleBean moduleBean : moduleBeans) {
            boolean left = moduleBean.isLeft();
            // Each page gets the device id and the MAC address of its side's mattress.
            SleepReportFragment fragment = SleepReportFragment.newInstance(ismDoubleBed(), getDevice().getId(), left ? getDevice().getLeftMacAddress() : getDevice().getRightMacAddress());
            fragmentList.add(fragment);

        }
    }

    /**
     * Every page gets the date, including the one that is off screen.
     */
    public void selectSleepReportDate(String date) {
        for (SleepReportFragment fragment : fragmentList) {
            fragment.selectSleepReportDate(date);
        }
    }

    @Override
    protected void initView() {
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        SleepAdapter sleepAdapter = new SleepAdapter(getChildFragmentManager());

        // The limit equals the page count, so the second side's page stays loaded instead of being
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(moduleBeans.size()); //viewPager加载管理
        viewPager.setAdapter(sleepAdapter);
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

        initIndicator();
    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean bedNodeBean) {

    }

    @Override
    protected void updateViewByOffline() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccess() {

    }


    /**
     * Null settings leave the pages as they are. Page 0 always exists because the left entry is
     * always added, so only the right page needs a size check. For example, control 3 on a double
     * bed closes the left monitor and leaves the right one open.
     */
    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean warningSettingsBean) {
        if (warningSettingsBean != null) {
            int control = warningSettingsBean.getControl();
            // Control 0 closes the monitor on both sides, 3 on the left only and 2 on the right
            // only; any other value leaves both open.
            boolean leftClosed = control == 0 || control == 3;
            boolean rightClosed = control == 0 || control == 2;
            fragmentList.get(0).setMonitorClosed(leftClosed);
            if (fragmentList.size() > 1) {
                fragmentList.get(1).setMonitorClosed(rightClosed);
            }
        }
    }

    @Override
    public void onError(String msg, int errorCode) {

    }

    /**
     * Serves the prebuilt pages in fragmentList. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
     * the visible page is resumed and the other one is held at the started state.
     */
    private class SleepAdapter extends FragmentPagerAdapter {

        SleepAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
