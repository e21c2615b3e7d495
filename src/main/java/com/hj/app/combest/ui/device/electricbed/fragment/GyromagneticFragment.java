/*
 * Shows and switches the gyromagnetic function of an electric bed. It also sets a 30 or 60 minute
 * run time. Each device report sets mOpen and redraws the switch, the icon, the countdown and the
 * timing buttons. Clicks publish a switch command or a time command built from the last reported
 * state. Going offline resets the views to the stopped state.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.TimeCountView;

public class GyromagneticFragment extends BaseElectricBedFragment {

    private static final String LEFT = "left";

    private ImageView iv_state_stop_timing, iv_gyromagnetic;
    private CustomSwitch switch_gyromagnetic;
    private TimeCountView timingView;
    private RadioGroup rg_timing;
    private RadioButton rb_30, rb_60;

    /**
     * mLeft comes from the "left" argument. mOpen is the on state from the last report: a switch
     * click sends its inverse, and the timing buttons send only while it is true.
     */
    private boolean mLeft, mOpen;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_gyromagnetic;
    }

    public static GyromagneticFragment newInstance(boolean left) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LEFT, left);
        GyromagneticFragment fragment = new GyromagneticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        if (args != null) {
            mLeft = args.getBoolean(LEFT);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_gyromagnetic = findViewById(R.id.tv_gyromagnetic);
        // The label is set to the side's name only on a double bed. Otherwise the layout's own
        // text stays.
        if (ismDoubleBed()) {
            tv_gyromagnetic.setText(mLeft ? "左动磁" : "右动磁");
        }
        iv_state_stop_timing = findViewById(R.id.iv_state_stop_timing);
        timingView = findViewById(R.id.timingView);
        iv_gyromagnetic = findViewById(R.id.iv_gyromagnetic);
        switch_gyromagnetic = findViewById(R.id.switch_gyromagnetic);
        rg_timing = findViewById(R.id.rg_timing);
        rb_30 = findViewById(R.id.rb_30);
        rb_60 = findViewById(R.id.rb_60);
    }

    @Override
    protected void setListener() {
        super.setListener();
        switch_gyromagnetic.setOnClickListener(this);
        rb_30.setOnClickListener(this);
        rb_60.setOnClickListener(this);
    }

    @Override
    protected void updateViewByOffline() {
        // Offline shows the stopped icon, hides the countdown, turns the switch off and clears the
        // timing choice.
        iv_state_stop_timing.setVisibility(View.VISIBLE);
        timingView.setVisibility(View.GONE);
        iv_gyromagnetic.setImageResource(R.drawable.icon_bed_switch_close);
        switch_gyromagnetic.setChecked(false);
        rg_timing.clearCheck();
    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean bean) {
        if (bean == null) {
            return;
        }
        int gyromagnetic_remain_time, gyromagnetic_set_time;
        if (mLeft) {
            mOpen = bean.isGyromagnetic_open();
            gyromagnetic_remain_time = bean.getGyromagnetic_remain_time();
            gyromagnetic_set_time = bean.getGyromagnetic_set_time();
        } else {
            mOpen = bean.isGyromagnetic_open();
            gyromagnetic_remain_time = bean.getGyromagnetic_remain_time();
            gyromagnetic_set_time = bean.getGyromagnetic_set_time();
        }
        // A remaining time of 0 shows the stop icon instead of the countdown. Any other value
        // shows the countdown, which is always fed the remaining time.
        iv_state_stop_timing.setVisibility(gyromagnetic_remain_time == 0 ? View.VISIBLE : View.GONE);
        timingView.setVisibility(gyromagnetic_remain_time == 0 ? View.GONE : View.VISIBLE);
        timingView.setShowTime(gyromagnetic_remain_time, 0);
        switch_gyromagnetic.setChecked(mOpen);
        iv_gyromagnetic.setImageResource(mOpen ? R.drawable.icon_bed_switch_open : R.drawable.icon_bed_switch_close);
        // The timing choice is cleared when the function is off or no time is left. A set time of
        // 30 checks the 30 button, and any other value checks the 60 button (for example, 45
        // checks 60).
        if (!mOpen || gyromagnetic_remain_time == 0) {
            rg_timing.clearCheck();
        } else {
            if (gyromagnetic_set_time == 30) {
                rg_timing.check(rb_30.getId());
            } else {
                rg_timing.check(rb_60.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while ifCanSendMsg is false.
        if (!ifCanSendMsg()) {
            return;
        }
        switch (v.getId()) {
            case R.id.switch_gyromagnetic:
                if (mLeft) {
                    // mOpen only changes on a report, so repeated taps before the next report send
                    // the same command again.
                    publish(ElectricBedCommandUtil.setGyromagneticSwitch(getAudioMacAddress(), !mOpen));
                } else {
                    publish(ElectricBedCommandUtil.setGyromagneticSwitch(getAudioMacAddress(), !mOpen));
                }
                break;
            case R.id.rb_30:
                // When the function is off, no command is sent. The radio check the click made
                // stays until the next report or going offline sets the group again.
                if (mOpen) {
                    if (mLeft) {
                        publish(ElectricBedCommandUtil.setGyromagneticTime(getAudioMacAddress(), 30));
                    } else {
                        publish(ElectricBedCommandUtil.setGyromagneticTime(getAudioMacAddress(), 30));
                    }
                }
                break;
            case R.id.rb_60:
                if (mOpen) {
                    if (mLeft) {
                        publish(ElectricBedCommandUtil.setGyromagneticTime(getAudioMacAddress(), 60));
                    } else {
                        publish(ElectricBedCommandUtil.setGyromagneticTime(getAudioMacAddress(), 60));
                    }
                }
                break;
        }
    }
}
