/*
 * Shows sleep-report pages for a mattress, one page per bed side, with a date picker and a header
 * link to another report screen. initData reads the device and an optional user-info JSON array
 * from the Intent. For position 0, and for position 1 when the mattress type is 2, it reuses any
 * page that BaseElectricBedActivity.restoredPage returns and otherwise creates a new fragment.
 * initViews wires the pager, tabs and title. The page listener keeps leftBedSelected current, and
 * back presses, chosen dates and the right icon's launch all use that flag to reach the visible
 * side's fragment or MAC address.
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
import com.hj.app.combest.ui.device.mattress.MattressSleepReportLSActivity;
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

public class MattVip24ReportActivity extends FragmentActivity implements View.OnClickListener, IMattressUserNameView {
    private ViewPager viewPager;
    private MagicIndicator magic_indicator;
    private MattressAdapter mattressAdapter;
    /**
     * Index 0 is the left side and index 1 the right side (double bed only). Back handling and the
     * date picker reach fragments through these indexes.
     */
    private List<MattVip24ReportFragment> fragmentsList = new ArrayList<>();
    private boolean leftBedSelected = true;
    private TextView tv_title;
    private Device mDevice;
    private boolean mDoubleBed;
    /**
     * Parsed from the Intent JSON in side order; it stays null when no JSON is passed.
     */
    private List<MattressUserInfoBean.InfoDetail> mInfoDetailList;
    private int deviceTypeId = 8;
    private String leftUserName = "";
    private String rightUserName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matt_vip24_report_activity);
        MyApplication.getInstance().addActivity(this);
        initData();
        initHeader();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    private void initData() {
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 8);
        mDevice = (Device) getIntent().getSerializableExtra("device");

        String InfoDetailJSON = getIntent().getStringExtra("InfoDetailJSON");
        if (!TextUtils.isEmpty(InfoDetailJSON)) {
            mInfoDetailList = JSON.parseArray(InfoDetailJSON, MattressUserInfoBean.InfoDetail.class);
            if (mInfoDetailList != null && mInfoDetailList.size() > 0) {
                leftUserName = mInfoDetailList.get(0).getName();
            }
        }
        mDoubleBed = mDevice.getMattressType() == 2;

        // A non-null page restored for position 0 is reused instead of a new fragment. It is cast
        // to MattVip24ReportFragment, so a restored page at that position must be of this type.
        Fragment restored = BaseElectricBedActivity.restoredPage(this, 0);
        MattVip24ReportFragment mattressFragment = restored != null ? (MattVip24ReportFragment) restored : new MattVip24ReportFragment(mDevice, true);
        fragmentsList.add(mattressFragment);
        if (mDoubleBed) {
            if (mInfoDetailList != null && mInfoDetailList.size() > 1) {
                rightUserName = mInfoDetailList.get(1).getName();
            }
            // The same reuse applies to position 1, which is reached only for a double bed.
            Fragment restored2 = BaseElectricBedActivity.restoredPage(this, 1);
            MattVip24ReportFragment mattressFragment2 = restored2 != null ? (MattVip24ReportFragment) restored2 : new MattVip24ReportFragment(mDevice, false);
            fragmentsList.add(mattressFragment2);
        }
    }

    /**
     * One bold title per fragment with no underline, bound to the pager so that tapping a title
     * and swiping stay in step.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return fragmentsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                if (index == 0) {
                    titleView.setText("");
                } else {
                    titleView.setText("");
                }
                titleView.setTextSize(20);
                // 正常时颜色
                titleView.setNormalColor(getResources().getColor(R.color.black_26));
                // 选中时颜色
                titleView.setSelectedColor(getResources().getColor(R.color.green_86));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, viewPager);
    }

    public void initHeader() {
        ImageView title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        // The date label is a third click target; onClick opens the date picker from it.
        TextView title_seleteDate_tv = (TextView) findViewById(R.id.title_seleteDate_tv);
        title_left_iv.setOnClickListener(this);
        title_right_iv.setOnClickListener(this);
        title_seleteDate_tv.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title_tv);
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // The tabs are shown only when there is a right page to switch to.
        magic_indicator.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);

        mattressAdapter = new MattressAdapter(getSupportFragmentManager());
        // The limit equals the page count, so both report pages stay attached while the user
        // swipes.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        viewPager.setAdapter(mattressAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the left side and any other position the right side, matching the
                // indexes in fragmentsList.
                if (position == 0) {
                    leftBedSelected = true;
                } else {
                    leftBedSelected = false;
                }
                if (leftBedSelected) {
                    tv_title.setText("" + leftUserName + ")");
                } else {
                    tv_title.setText("" + rightUserName + ")");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initIndicator();

        // There is no closed-side logic here, so the screen always starts on page 0 with the left
        // user's name.
        tv_title.setText("" + leftUserName + ")");
    }

    /**
     * 重写onBackPressed方法
     */
    @Override
    public void onBackPressed() {
        // The visible side's fragment gets the first chance at the back press. The activity
        // finishes only if that fragment returns false or its page is missing. For example, on a
        // double bed with page 1 shown, fragmentsList.get(1).onBackPressed() decides.
        boolean consumed = false;
        if (leftBedSelected) {
            if (fragmentsList != null && fragmentsList.size() > 0) {
                MattVip24ReportFragment fragment = fragmentsList.get(0);
                consumed = fragment.onBackPressed();
            }
        } else {
            if (fragmentsList != null && fragmentsList.size() > 1) {
                MattVip24ReportFragment fragment = fragmentsList.get(1);
                consumed = fragment.onBackPressed();
            }
        }
        if (!consumed) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // The left icon goes through the same fragment-first back handling instead of
                // finishing directly.
                onBackPressed();
                break;
            case R.id.title_right_iv:
                Intent intent = new Intent(this, MattressSleepReportLSActivity.class);
                // Passes the selected side's MAC address and the device type, then finishes this
                // screen, so it does not stay in the back stack.
                String devID = leftBedSelected ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress();
                intent.putExtra("devID", devID);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                finish();
                break;
            case R.id.title_seleteDate_tv:
                // The chosen date goes only to the visible side's fragment, and the other side
                // keeps its current date. The size checks skip the update when that page is
                // absent.
                new DatePickerPopWin.Builder(this, (year, month, day, ChosenDate) -> {
                    if (leftBedSelected) {
                        if (fragmentsList != null && fragmentsList.size() > 0) {
                            MattVip24ReportFragment fragment = fragmentsList.get(0);
                            fragment.updateDate(ChosenDate);
                        }
                    } else {
                        if (fragmentsList != null && fragmentsList.size() > 1) {
                            MattVip24ReportFragment fragment = fragmentsList.get(1);
                            fragment.updateDate(ChosenDate);
                        }
                    }
                }).textConfirm("")
                        .textCancel("")
                        .colorCancel(Color.parseColor(""))
                        .colorConfirm(Color.parseColor(""))
                        .minYear(2024)
                        .build()
                        .showPopWin(this);
                break;
        }
    }

    /**
     * Fragment适配器类
     */
    private class MattressAdapter extends FragmentPagerAdapter {
        MattressAdapter(@NonNull FragmentManager fm) {
            // Only the page on screen is resumed, so per-page work in the fragment's resume runs
            // for the visible side only.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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

    @Override
    protected void onPause() {
        super.onPause();
        // Only on a real finish are the pages dropped and the adapter notified, leaving the pager
        // with a count of zero.
        if (isFinishing()) {
            fragmentsList.clear();
            mattressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this class as the current screen whenever it returns to the foreground.
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    /**
     * The IMattressUserNameView callbacks are empty; names come only from the Intent JSON.
     */
    @Override
    public void onError(String error, int errcode) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void setUserName(String userName) {

    }
}
