/*
 * Shows a bed's heating controls as one HeatFragment page per mattress side, in a ViewPager whose
 * tab strip is visible only for double beds. initData reads the Device extra and builds the side
 * list (left always, right only when getMattressType() is 2) and the matching pages. initViews
 * then sizes the pager and the tabs from that list, so initData must have run first. When the MQTT
 * service connects, every page receives its binder, and the service is unbound once the activity
 * is finishing.
 */
package com.hj.app.combest.ui.device.electricbed;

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
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.fragment.HeatFragment;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HeatActivity extends BaseElectricBedActivity {

    /**
     * True only when the device's mattress type is 2; it decides whether the right-side page and
     * the tab strip exist.
     */
    private boolean mDoubleBed = true;
    private Device device;
    private MagicIndicator indicator_heat;
    private ViewPager viewPager;
    private List<BedModuleBean> moduleBeans;
    /**
     * Pages in the same order as moduleBeans; the adapter returns these objects rather than
     * creating new ones.
     */
    private List<BaseElectricBedFragment> fragmentsList = new ArrayList<>();

    private void initIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the full width of the strip.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleBeans.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setText(moduleBeans.get(index).getTitleName());
                clipPagerTitleView.setTextSize(22);
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                clipPagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                clipPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tapping a title moves the pager to that page; ViewPagerHelper.bind keeps the tab
                // selection in step when the user swipes.
                clipPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator shape is drawn, so the selected tab shows only through its title
                // color and scaling.
                return null;
            }
        });
        indicator_heat.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator_heat, viewPager);

    }

    @Override
    protected void onServiceConnectedListener(MqttService.LocalBinder binder) {
        // Every page receives the binder; the activity itself makes no other use of it.
        for (BaseElectricBedFragment fragment:fragmentsList
        ) {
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
    public void initData() {
        bindMqttService();
        // The intent must carry a Device under the key "Device"; without it the mattress-type
        // check below throws a NullPointerException.
        device = (Device)getIntent().getSerializableExtra("Device");
        // A mattress type of 2 gives [left, right]; any other value gives only [left].
        mDoubleBed = device.getMattressType() == 2;
        moduleBeans = new ArrayList<>();
        BedModuleBean bedModuleBean = new BedModuleBean();
        bedModuleBean.setTitleName("左床垫");
        bedModuleBean.setLeft(true);
        moduleBeans.add(bedModuleBean);
        if(mDoubleBed){
            bedModuleBean = new BedModuleBean();
            bedModuleBean.setTitleName("右床垫");
            bedModuleBean.setLeft(false);
            moduleBeans.add(bedModuleBean);
        }
        for (int i = 0; i < moduleBeans.size(); i++) {
            // A page restored by the fragment manager is used, and gets the device now.
            Fragment restored = restoredPage(i);
            // Without a restored page, a new one is created for that side, with isLeft true at
            // index 0 and false at index 1.
            BaseElectricBedFragment fragment = restored != null ? (BaseElectricBedFragment) restored : HeatFragment.newInstance(moduleBeans.get(i).isLeft());
            fragment.setDevice(device);
            fragmentsList.add(fragment);
        }

    }

    @Override
    public void initViews() {
        indicator_heat = findViewById(R.id.indicator_heat);
        indicator_heat.setVisibility(mDoubleBed?View.VISIBLE:View.GONE);
        viewPager = findViewById(R.id.viewPager);
        HeatAdapter heatAdapter = new HeatAdapter(getSupportFragmentManager());
        // The offscreen limit equals the number of sides, so on a double bed both pages stay
        // alive.
        viewPager.setOffscreenPageLimit(moduleBeans.size());
        viewPager.setAdapter(heatAdapter);
        initIndicator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heat);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("加热");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message, int type) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding only when finishing keeps the connection across an ordinary pause; any
        // exception from unbinding is printed and ignored.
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

    private class HeatAdapter extends FragmentPagerAdapter{

        HeatAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page reaches RESUMED, and the other page is held
            // at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return moduleBeans.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt page for the position and sets the device on it again before
            // the pager attaches it.
            BaseElectricBedFragment fragment = fragmentsList.get(position);
            fragment.setDevice(device);
            return fragment;
        }
    }
}
