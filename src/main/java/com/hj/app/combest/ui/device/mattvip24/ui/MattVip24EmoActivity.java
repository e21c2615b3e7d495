/*
 * Shows one mattress side's emotion report per ViewPager page: one page for a single mattress, two
 * for a double. initData reads the device, the optional user-info JSON and the type id from the
 * launching Intent, and builds fragmentsList, reusing whatever
 * BaseElectricBedActivity.restoredPage returns for each position. initHeader and initViews then
 * wire the title bar, pager and indicator. The page-change listener keeps leftBedSelected in step
 * with the visible page, and the title, the history button and the date picker all read that flag
 * to pick the side, user name and fragment they act on.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.ui.base.BaseElectricBedActivity;
import com.hj.app.combest.ui.device.mattress.MattressEmoLSActivity;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MattVip24EmoActivity extends FragmentActivity implements View.OnClickListener, IMattressUserNameView {

    private MattressAdapter mattressAdapter;
    private ViewPager viewPager;
    private List<MattVip24EmoFragment> fragmentsList = new ArrayList<>();
    private TextView tv_title;
    /**
     * True while page 0 (the left mattress) is shown; onClick uses it to choose which MAC address
     * and which fragment to act on.
     */
    private boolean leftBedSelected = true;//当前Viewpager显示的床

    //数据
    private Device mDevice;
    /**
     * The same value is the Intent fallback in initData; it is forwarded unchanged to the history
     * screen.
     */
    private int deviceTypeId = 8;
    /**
     * Decides whether a second fragment is created and whether the indicator is shown.
     */
    private boolean mDoubleBed;//是否双人床
    private MagicIndicator magic_indicator;//viewpager指示器
    /**
     * Parsed from the "InfoDetailJSON" extra: element 0 names the left user and element 1 the
     * right user; stays null when the extra is missing or empty.
     */
    private List<MattressUserInfoBean.InfoDetail> mInfoDetailList;
    /**
     * Both names start empty, so the title still builds, with empty parentheses, when no user info
     * arrives.
     */
    private String leftUserName = "";//左床垫用户名
    private String rightUserName = "";//右床垫用户名




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matt_vip24_emo_activity);
        MyApplication.getInstance().addActivity(this);//把当前Activity压入到栈当中
        // Order matters: initViews sizes the pager from fragmentsList and reads mDoubleBed, both
        // filled here, and it writes tv_title, which initHeader looks up.
        initData();
        initHeader();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);//将当前Activity推出栈
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only when the activity is really finishing, not merely paused, is the list emptied and
        // the adapter notified, so the pager then reports zero pages.
        if (this.isFinishing()) {
            fragmentsList.clear();
            mattressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置当前Activity的名字
        MyApplication.setCurrentActivityName(this.getClass().getName());
    }

    private void initData() {
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 8);
        // Precondition: the "device" extra must be present, because mDevice.getMattressType() is
        // called below without a check.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        String InfoDetailJSON = getIntent().getStringExtra("InfoDetailJSON");
        // With a null or empty extra nothing is parsed and both user names stay empty.
        if (!TextUtils.isEmpty(InfoDetailJSON)) {
            mInfoDetailList = JSON.parseArray(InfoDetailJSON, MattressUserInfoBean.InfoDetail.class);
            // For example, a two-element array sets leftUserName from index 0 here; index 1 is
            // read further down, and only for a double bed.
            if (mInfoDetailList != null && mInfoDetailList.size() > 0) {
                leftUserName = mInfoDetailList.get(0).getName();
            }
        }

        // Only type 2 counts as a double bed; any other value leaves a single left page.
        mDoubleBed = (mDevice.getMattressType() == 2);

        //左床垫
        Fragment restored = BaseElectricBedActivity.restoredPage(this, 0);
        // FragmentPagerAdapter reuses a fragment already held by the fragment manager instead of
        // calling getItem, so reusing the restored instance keeps fragmentsList pointing at the
        // fragment actually on screen, which onClick's updateDate calls depend on.
        MattVip24EmoFragment fragment = restored != null ? (MattVip24EmoFragment) restored : new MattVip24EmoFragment(mDevice, true);
        fragmentsList.add(fragment);
        //右床垫
        if (mDoubleBed) {
            // The right user name is read only when the list has at least two entries.
            if (mInfoDetailList != null && mInfoDetailList.size() > 1) {
                rightUserName = mInfoDetailList.get(1).getName();
            }
            // Position 1 is always the right side, built with isLeftFlag false when nothing is
            // restored.
            Fragment restored2 = BaseElectricBedActivity.restoredPage(this, 1);
            MattVip24EmoFragment fragment2 = restored2 != null ? (MattVip24EmoFragment) restored2 : new MattVip24EmoFragment(mDevice, false);
            fragmentsList.add(fragment2);
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Index 0 is titled left and any other index right, matching the order in which
                // initData fills fragmentsList.
                if (index == 0) {
                    simplePagerTitleView.setText("左床垫");
                } else {
                    simplePagerTitleView.setText("右床垫");
                }
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black_26));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.green_86));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable is returned, so the selection is shown only by the title's
                // colour and scale.
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // bind keeps the indicator and the pager in step in both directions: swipes move the
        // title, and title taps move the pager.
        ViewPagerHelper.bind(magic_indicator, viewPager);

    }

    public void initHeader() {
        ImageView iv_back = (ImageView) findViewById(R.id.title_left_iv);
        ImageView iv_history = (ImageView) findViewById(R.id.title_right_iv);
        TextView tv_seleteDate = (TextView) findViewById(R.id.title_seleteDate_tv);
        iv_back.setOnClickListener(this);
        iv_history.setOnClickListener(this);
        tv_seleteDate.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title_tv);
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // A single bed has only one page, so the tab strip is hidden.
        magic_indicator.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        mattressAdapter = new MattressAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps the other side's fragment, and its WebView, alive
        // while swiping.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        viewPager.setAdapter(mattressAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is the left side; any other index is treated as right.
                if (i == 0) {
                    leftBedSelected = true;
                } else {
                    leftBedSelected = false;
                }

                if (leftBedSelected) {
                    tv_title.setText("情绪指数(" + leftUserName + ")");
                } else {
                    tv_title.setText("情绪指数(" + rightUserName + ")");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initIndicator();
        // Set directly because ViewPager does not call onPageSelected for the initial page 0.
        tv_title.setText("情绪指数(" + leftUserName + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            case R.id.title_right_iv:
                Intent lintent = new Intent(this, MattressEmoLSActivity.class);
                // The history screen gets the MAC address of the side currently shown plus
                // deviceTypeId, and this screen finishes after starting it.
                lintent.putExtra("devID", leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress());
                lintent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(lintent);
                finish();
                break;

            case R.id.title_seleteDate_tv:
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this,
                        (year, month, day, dateDesc) -> {
                            if (leftBedSelected) {
                                if (fragmentsList != null && fragmentsList.size() > 0) {
                                    fragmentsList.get(0).updateDate(dateDesc);
                                }
                            } else {
                                if (fragmentsList != null && fragmentsList.size() > 1) {
                                    fragmentsList.get(1).updateDate(dateDesc);
                                }
                            }
                        })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(2024)
                        .build();
                pickerPopWin.showPopWin(this);
                break;
            default:
                break;
        }
    }

    /**
     * The IMattressUserNameView callbacks do nothing here; user names come only from the Intent
     * JSON.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int errorCode) {

    }

    @Override
    public void setUserName(String userName) {

    }


    /**
     * Pages come straight from fragmentsList, so the page count and order follow that list.
     */
    private class MattressAdapter extends FragmentPagerAdapter {


        MattressAdapter(@NonNull FragmentManager fm) {
            // With this behaviour only the visible page reaches RESUMED, so each fragment's
            // onResume and onPause, which drive its WebView lifecycle, follow which side is shown.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }


        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragmentsList.get(i);
        }
    }
}
