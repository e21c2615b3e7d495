/*
 * Shows and controls heating for one side of an electric bed. newInstance stores the side in the
 * arguments and initData reads it back, then initView finds the views and setListener sends their
 * clicks to onClick. onClick publishes switch and duration commands built by
 * ElectricBedCommandUtil. Device reports arrive in updateViewByReportData, which sets mOpen and
 * the timer and selection display, and onClick reads mOpen to decide which way the switch goes.
 * updateViewByOffline shows a stopped, switched-off look.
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

/**
 * @description <加热>
 */
public class HeatFragment extends BaseElectricBedFragment {
    private ImageView iv_state_stop_timing;
    private TimeCountView timingView;
    private ImageView iv_heat;
    private CustomSwitch switch_heat;
    private RadioGroup rg_temp;
    private RadioButton rb_normal;
    private RadioButton rb_high;
    private RadioGroup rg_timing;
    private RadioButton rb_2;
    private RadioButton rb_4;
    private RadioButton rb_6;
    private RadioButton rb_8;
    private static final int TEMP_NORMAL = 40;
    private static final int TEMP_HIGH = 52;
    private static final String LEFT = "left";
    /**
     * Side this page stands for; it stays false, meaning right, when initData gets no arguments.
     */
    private boolean mLeft;

    /**
     * 是否打开
     */
    private boolean mOpen;

    /**
     * The side goes into the arguments bundle rather than a field, so the framework restores it
     * when it re-creates the fragment.
     */
    public static HeatFragment newInstance(boolean left) {
        HeatFragment fragment = new HeatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LEFT, left);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_heat;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        // With no arguments the page keeps the default right side.
        if (args != null) {
            mLeft = args.getBoolean(LEFT);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_heat = (TextView) findViewById(R.id.tv_heat);
        // Only a double bed relabels the title by side; a single bed keeps the layout's text.
        if (ismDoubleBed()) {
            tv_heat.setText(mLeft ? "左加热" : "右加热");
        }
        iv_state_stop_timing = (ImageView) findViewById(R.id.iv_state_stop_timing);
        timingView = (TimeCountView) findViewById(R.id.timingView);
        iv_heat = (ImageView) findViewById(R.id.iv_heat);
        switch_heat = (CustomSwitch) findViewById(R.id.switch_heat);
        rg_temp = (RadioGroup) findViewById(R.id.rg_temp);
        rb_normal = (RadioButton) findViewById(R.id.rb_normal);
        rb_high = (RadioButton) findViewById(R.id.rb_high);
        rg_timing = (RadioGroup) findViewById(R.id.rg_timing);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_4 = (RadioButton) findViewById(R.id.rb_4);
        rb_6 = (RadioButton) findViewById(R.id.rb_6);
        rb_8 = (RadioButton) findViewById(R.id.rb_8);
    }

    @Override
    public void onClick(View view) {
        // When ifCanSendMsg() is false, every click here is dropped without publishing anything.
        if (!ifCanSendMsg()) {
            return;
        }
        switch (view.getId()) {
            // The command asks for the opposite of mOpen, the last reported state. Before any
            // report mOpen is false, so the first tap asks to switch heating on.
            case R.id.switch_heat: // 加热开关
                if (mLeft) {
                    publish(ElectricBedCommandUtil.setHeatSwitch(getAudioMacAddress(), !mOpen));
                } else {
                    publish(ElectricBedCommandUtil.setHeatSwitch(getAudioMacAddress(), !mOpen));
                }
                break;
            // The temperature buttons publish nothing and only show a toast.
            case R.id.rb_normal: // 普通
                showToast("不支持设置温度");
                break;
            case R.id.rb_high: // 高温
                showToast("不支持设置温度");
                break;
            // The hour count sent matches the button: 2, 4, 6 or 8.
            case R.id.rb_2: // 2小时
                if (mLeft) {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 2));
                } else {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 2));
                }
                break;
            case R.id.rb_4: // 4小时
                if (mLeft) {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 4));
                } else {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 4));
                }
                break;
            case R.id.rb_6: // 6小时
                if (mLeft) {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 6));
                } else {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 6));
                }
                break;
            case R.id.rb_8: // 8小时
                if (mLeft) {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 8));
                } else {
                    publish(ElectricBedCommandUtil.setHeatTime(getAudioMacAddress(), 8));
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        switch_heat.setOnClickListener(this);
        rb_normal.setOnClickListener(this);
        rb_high.setOnClickListener(this);
        rb_2.setOnClickListener(this);
        rb_4.setOnClickListener(this);
        rb_6.setOnClickListener(this);
        rb_8.setOnClickListener(this);
    }

    @Override
    protected void updateViewByReportData(ElectricBedNodeBean bedNodeBean) {
        // A null report leaves the whole view unchanged.
        if (bedNodeBean == null) {
            return;
        }
        int heat_remain_time; // 剩余时间
        int heat_set_time; // 设定的时间
        if (mLeft) {
            mOpen = bedNodeBean.isHeat_open();
            heat_remain_time = bedNodeBean.getHeat_remain_time();
            heat_set_time = bedNodeBean.getHeat_set_time();
        } else {
            mOpen = bedNodeBean.isHeat_open();
            heat_remain_time = bedNodeBean.getHeat_remain_time();
            heat_set_time = bedNodeBean.getHeat_set_time();
        }
        // A remaining time of 0 shows the stopped icon and hides the countdown; any other value
        // shows the countdown instead.
        iv_state_stop_timing.setVisibility(heat_remain_time == 0 ? View.VISIBLE : View.GONE);
        timingView.setVisibility(heat_remain_time == 0 ? View.GONE : View.VISIBLE);
        timingView.setShowTime(heat_remain_time, 0);
        switch_heat.setChecked(mOpen);
        // While heating is off or not yet counting down, both groups are cleared so no duration
        // looks selected.
        if (!mOpen || (heat_remain_time == 0)) { // 关闭 || 未进入工作状态
            rg_temp.clearCheck();
            rg_timing.clearCheck();
        } else {
            if (heat_set_time == 2) {
                rg_timing.check(rb_2.getId());
            } else if (heat_set_time == 4) {
                rg_timing.check(rb_4.getId());
            } else if (heat_set_time == 6) {
                rg_timing.check(rb_6.getId());
            } else {
                rg_timing.check(rb_8.getId());
            }
        }
    }

    @Override
    protected void updateViewByOffline() {
        // mOpen keeps its last reported value here, so a switch tap after going offline still asks
        // for the opposite of that value.
        iv_state_stop_timing.setVisibility(View.VISIBLE);
        timingView.setVisibility(View.GONE);
        iv_heat.setImageResource(R.drawable.icon_bed_switch_close);
        switch_heat.setChecked(false);
        rg_temp.clearCheck();
        rg_timing.clearCheck();
    }
}
