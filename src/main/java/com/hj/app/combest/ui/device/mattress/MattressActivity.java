/*
 * Builds a two-page mattress screen whose page order comes from moduleList, "主控" first and "监测"
 * second. The pager adapter maps each entry name to a fragment, and a MagicIndicator title strip
 * is bound to the pager for taps and swipes. onCreate must run initData before initViews, because
 * the adapter and the offscreen limit both read moduleList. The title bar's right button opens
 * MattressSettingsActivity and its left button finishes the screen.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressModuleBean;
import com.hj.app.combest.device.ZZCloudCallback;
import com.hj.app.combest.device.ZZCloudClient;
import com.hj.app.combest.ui.device.mattress.fragment.ControllerFragment;
import com.hj.app.combest.ui.device.mattress.fragment.MattressControllerFragment;
import com.hj.app.combest.ui.device.mattress.fragment.MonitorFragment;
import com.hj.app.combest.ui.device.mattress.fragment.SleepMonitorFragment;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Two-tab mattress screen with a controller tab and a monitor tab. It also starts a cloud client
 * login, whose callbacks only log; the client is stopped when the screen is destroyed.
 */
public class MattressActivity extends FragmentActivity implements View.OnClickListener,
        MonitorFragment.OnFragmentInteractionListener,
        ControllerFragment.OnFragmentInteractionListener,
        MattressControllerFragment.OnFragmentInteractionListener,
        SleepMonitorFragment.OnFragmentInteractionListener{
    private static final String TAG = MattressActivity.class.getSimpleName();

    /**
     * Never changed after this, so ControllerFragment always gets double-bed mode.
     */
    private boolean DOUBLE_BED = true;
    /**
     * Passed unchanged to ControllerFragment.newInstance.
     */
    private String authId = "YOUR_AUTH_ID";
    private FragmentManager fragmentManager;
    private CommonNavigator commonNavigator;

    private String mattressName = "智能床垫";
    private MagicIndicator indicator_mattress;
    private ViewPager viewPager;

    /**
     * Its order sets the pager order: index 0 controller, index 1 monitor.
     */
    private List<MattressModuleBean> moduleList;
    private ZZCloudClient cloudClient;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ll_top_bar_right:
                // Unlike the settings launch elsewhere, no extras are attached here.
                intent = new Intent(this, MattressSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_top_bar_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mattress2);
        MyApplication.getInstance().addActivity(this);
        // Kept so that initViews can hand it to the adapter.
        fragmentManager = getSupportFragmentManager();

        // initData fills moduleList before initViews reads its size and builds the adapter.
        initData();
        setHeader();
        initViews();

        // The client's callback holds this activity, so onDestroy asks the client to stop.
        cloudClient = new ZZCloudClient();
        cloudClient.setDebugEnabled(true);
        // Logs in and starts the client with this callback; every method logs under TAG and writes
        // no screen state.
        cloudClient.loginAndStart("YOUR_USERNAME", "YOUR_PASSWORD", new ZZCloudCallback() {
            @Override
            public void onConnect() {
                Log.e(TAG, "onConnect: " );
            }

            @Override
            public void onDisconnect() {
                Log.e(TAG, "onDisconnect: " );
            }

            @Override
            public void onLogin() {
                Log.e(TAG, "onLogin: ");
            }

            @Override
            public void onReconnect() {
                Log.e(TAG, "onReconnect: ");
            }

            @Override
            public String onRecvRaw(String peerID, String data) {
                Log.e(TAG, "onRecvRaw: ");
                // Both receive callbacks return null for every message.
                return null;
            }

            @Override
            public String onRecvTxt(String peerID, String msg) {
                Log.e(TAG, "onRecvTxt: ");
                return null;
            }
        });

    }

    private void initData() {
        // Exactly two entries are added; getItem picks fragments by these name strings, so a
        // renamed entry must be renamed there too.
        moduleList = new ArrayList<>();

        MattressModuleBean controller = new MattressModuleBean();
        controller.setName("主控");
        MattressModuleBean sleep = new MattressModuleBean();
        sleep.setName("监测");
        moduleList.add(controller);
        moduleList.add(sleep);
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the strip.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return moduleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(moduleList.get(index).getName());
                colorTransitionPagerTitleView.setTextSize(22);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                // The selected title uses text_html and the others text_normal_gray.
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Without an indicator drawable, the selection shows only through the scaled,
                // recoloured title.
                return null;
            }
        });
        indicator_mattress.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events, so swipes move the title highlight.
        ViewPagerHelper.bind(indicator_mattress, viewPager);
    }

    private void initViews() {
        indicator_mattress = findViewById(R.id.indicator_mattress);
        viewPager = findViewById(R.id.viewPager);

        //适配器
        MattressAdapter adapter = new MattressAdapter(fragmentManager);
        //预加载
        viewPager.setOffscreenPageLimit(moduleList.size());
        viewPager.setAdapter(adapter);
        initIndicator();
    }

    private class MattressAdapter extends FragmentPagerAdapter{

        public MattressAdapter(@NonNull FragmentManager fm) {
            // Only the visible page's fragment reaches RESUMED; the other stays STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet, so each page's fragment is built once per fragment manager state.
            String name=moduleList.get(position).getName();
            if("主控".equals(name)){
                // ControllerFragment gets the bed mode and authId.
                f = ControllerFragment.newInstance(DOUBLE_BED,authId);
            }else if("监测".equals(name)){
                // MonitorFragment gets the two fixed strings "aa" and "bb".
                f = MonitorFragment.newInstance("aa","bb");
            }
            return f;
        }

        @Override
        public int getCount() {
            return moduleList.size();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void setHeader() {
        //topBar title
        LinearLayout ll_top_bar_left;
        LinearLayout ll_top_bar_right;
        TextView tv_top_bar_right;
        TextView tv_top_bar_title;

        ll_top_bar_left = findViewById(R.id.ll_top_bar_left);
        ll_top_bar_right = findViewById(R.id.ll_top_bar_right);
        ll_top_bar_left.setOnClickListener(this);
        ll_top_bar_right.setOnClickListener(this);

        tv_top_bar_title = findViewById(R.id.tv_top_bar_title);
        tv_top_bar_title.setText(mattressName);
        ImageView imageView = findViewById(R.id.iv_top_bar_left_back);

        imageView.setVisibility(View.VISIBLE);
        // The settings label is always shown on this screen.
        tv_top_bar_right = findViewById(R.id.tv_top_bar_right);
        tv_top_bar_right.setVisibility(View.VISIBLE);
        tv_top_bar_right.setText(R.string.settings);
    }

    @Override
    protected void onDestroy() {
        // Stops the cloud client before teardown, because its callback holds a reference to this
        // activity.
        cloudClient.requestStop();
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(this.getClass().getName());
    }
}
