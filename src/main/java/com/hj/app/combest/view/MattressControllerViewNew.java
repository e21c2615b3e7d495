/*
 * Mattress control panel with two sections, gyromagnet and heating, each with an on/off switch and
 * setting rows that open picker pop-ups. Device state flows in through updateUI, which fills the
 * texts and decides each switch state through setGyromagneticSwitch and setWarmSwitch. User taps
 * flow out through onClick as MattressCommands events for the side picked by leftBed. Switches
 * start unclickable until setPower(true) is called. setActivity must run before any setting row is
 * tapped, because every picker is shown on mActivity.
 */
package com.hj.app.combest.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mattress.controller.MattressCommands;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.pop.GyromagneticTimePickerPopWindow;
import com.hj.app.combest.view.pop.HeatTempPickerPopWindow;
import com.hj.app.combest.view.pop.HeatTimePickerPopWindow;

/**
 * 新床垫
 */
public class MattressControllerViewNew extends LinearLayout implements View.OnClickListener{

    /**
     * Used for toasts, string resources and the gyromagnet picker; set first in initViews.
     */
    private Context mContext;
    /**
     * Host activity for the picker pop-ups; stays null until setActivity is called.
     */
    private Activity mActivity;
    /**
     * Chooses which side's MattressStatus fields updateUI reads and which side's commands onClick
     * posts; defaults to the left side.
     */
    private boolean leftBed = true;

    private RelativeLayout rl_switch_gyromagnetic, rl_switch_warm, rl_gyromagnetic_time_set, rl_warm_temp_set, rl_warm_time_set;

    private CustomSwitch switch_gyromagnetic, switch_warm;
    private TextView tv_timing1, tv_timing2, tv_timing3;
    private TextView tv_timer_gyromagnetic, tv_temp_warm, tv_timer_warm;
    private TextView tv_gyromagnetic_settings, tv_warm_settings;
    private TextView tv_gyromagnetic_time_remaining, tv_warm_time_remaining;

    /**
     * Resolved once in initColor; the enable pair marks an active row and the disable pair a
     * greyed-out one.
     */
    private int tv_color_enable, tv_color_disable;
    private int bg_color_enable, bg_color_disable;
    /**
     * Last known setting values, written by updateUI and by picker callbacks, and passed to the
     * pickers as their preselected entry.
     */
    private String mGyromagneticTime;
    private String mHeatTemp;
    private String mHeatTime;

    /**
     * Mirror the switch states; only setGyromagneticSwitch and setWarmSwitch write them, and
     * onClick requests the inverse of the current value.
     */
    private boolean gyromagneticOpen = false;
    private boolean warmOpen = false;

    /**
     * Set when the user taps a switch. While set, updateUI trusts the device's switch flag alone,
     * even if the remaining time is still 0. The flag clears once a nonzero remaining time
     * arrives. Without it, a status of switch=true with remaining 0, sent just after turning on,
     * would force the switch back off.
     */
    private boolean leftGyromagneticClickToOpen;
    private boolean leftHeatClickToOpen;
    private boolean rightGyromagneticClickToOpen;
    private boolean rightHeatClickToOpen;

    /**
     * Every constructor inflates and binds the layout through initViews.
     */
    public MattressControllerViewNew(Context context) {
        super(context);
        initViews(context);
    }

    public MattressControllerViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MattressControllerViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only stores the side; the panel shows that side's values from the next updateUI call on.
     */
    public void initBed(boolean leftBed) {
        this.leftBed = leftBed;
    }


    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    /********************************** 自己的方法 ****************************************/

    public void setHeatService(int type) {
        // Type 1 hides the whole heating section; any other value shows it.
        if(1 == type){
            findViewById(R.id.heat_rl).setVisibility(GONE);
        }else{
            findViewById(R.id.heat_rl).setVisibility(VISIBLE);
        }
    }

    /**
     * Turning power off unchecks both switches, locks them and closes both sections, which also
     * resets their texts. Turning it on only unlocks the switches; the sections reopen from the
     * next updateUI or tap.
     */
    public void setPower(boolean power) {
        rl_switch_gyromagnetic.setBackgroundColor(power ? bg_color_enable : bg_color_disable);
        tv_gyromagnetic_settings.setTextColor(power ? tv_color_enable : tv_color_disable);
        rl_switch_warm.setBackgroundColor(power ? bg_color_enable : bg_color_disable);
        tv_warm_settings.setTextColor(power ? tv_color_enable : tv_color_disable);

        if (!power) {
            switch_gyromagnetic.setChecked(false);
            switch_gyromagnetic.setClickable(false);
            setGyromagneticSwitch(false);
            switch_warm.setChecked(false);
            switch_warm.setClickable(false);
            setWarmSwitch(false);
        } else {
            switch_gyromagnetic.setClickable(true);
            switch_warm.setClickable(true);
        }
    }

    /**
     * Fills both sections from one status snapshot, then sets the switches. That order matters: a
     * switch set closed overwrites the times and temperature just written with placeholder text.
     */
    public void updateUI(MattressStatus status) {
        if (leftBed) {
            // Cached so the picker opens on the device's current duration.
            mGyromagneticTime = String.valueOf(status.getBed_left_gyromagnet_time());
            tv_timer_gyromagnetic.setText(mGyromagneticTime);
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(status.getBed_left_gyromagnet_residue_time()));
            // The temperature maps to one of two labels: a value at or below heatNumbers[0] shows
            // heatTemps[0], and anything higher shows heatTemps[1].
            mHeatTemp = status.getBed_left_heat_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ?
                    HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];
            mHeatTime = String.valueOf(status.getBed_left_heat_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(status.getBed_left_heat_residue_time()));
            // Example: after the user taps on, a status with switch=true and remaining 0 keeps the
            // switch open and the flag set; a later status with remaining 25 clears the flag. From
            // then on, remaining 0 closes the switch.
            if (leftGyromagneticClickToOpen) {
                setGyromagneticSwitch(status.isBed_left_gyromagnet_switch());
                if (status.getBed_left_gyromagnet_residue_time() != 0)
                    leftGyromagneticClickToOpen = false;
            } else
                setGyromagneticSwitch(status.isBed_left_gyromagnet_switch() && status.getBed_left_gyromagnet_residue_time() != 0);
            if (leftHeatClickToOpen) {
                setWarmSwitch(status.isBed_left_heat_switch());
                if (status.getBed_left_heat_residue_time() != 0)
                    leftHeatClickToOpen = false;
            } else
                setWarmSwitch(status.isBed_left_heat_switch() && status.getBed_left_heat_residue_time() != 0);
        } else {
            // Same steps as the left branch, reading the right-side fields and flags.
            mGyromagneticTime = String.valueOf(status.getBed_right_gyromagnet_time());
            tv_timer_gyromagnetic.setText(mGyromagneticTime);
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(status.getBed_right_gyromagnet_residue_time()));
            mHeatTemp = status.getBed_right_heat_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ?
                    HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];
            mHeatTime = String.valueOf(status.getBed_right_heat_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(status.getBed_right_heat_residue_time()));
            if (rightGyromagneticClickToOpen) {
                setGyromagneticSwitch(status.isBed_right_gyromagnet_switch());
                if (status.getBed_right_gyromagnet_residue_time() != 0)
                    rightGyromagneticClickToOpen = false;
            } else
                setGyromagneticSwitch(status.isBed_right_gyromagnet_switch() && status.getBed_right_gyromagnet_residue_time() != 0);
            if (rightHeatClickToOpen) {
                setWarmSwitch(status.isBed_right_heat_switch());
                if (status.getBed_right_heat_residue_time() != 0)
                    rightHeatClickToOpen = false;
            } else
                setWarmSwitch(status.isBed_right_heat_switch() && status.getBed_right_heat_residue_time() != 0);
        }
    }

    /**************************************** 初始化 **********************************/

    private void initViews(Context context) {
        // Must be set before any showToast or string lookup, since those read mContext rather than
        // the parameter.
        mContext = context;

        initColor(context);

        // Inflates into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_mattress_new, this);

        // 动磁
        rl_switch_gyromagnetic = findViewById(R.id.rl_switch_gyromagnetic);
        tv_gyromagnetic_settings = findViewById(R.id.tv_gyromagnetic_settings);
        switch_gyromagnetic = findViewById(R.id.switch_gyromagnetic);
        switch_gyromagnetic.setOnClickListener(this);
        // Locked until setPower(true); the listener is attached now so it fires once clicking is
        // allowed.
        switch_gyromagnetic.setClickable(false);
        tv_gyromagnetic_time_remaining = findViewById(R.id.tv_gyromagnetic_time_remaining);
        rl_gyromagnetic_time_set = findViewById(R.id.rl_gyromagnetic_time_set);
        rl_gyromagnetic_time_set.setOnClickListener(this);
        // Setting rows stay locked until setGyromagneticSwitch(true) or setWarmSwitch(true) opens
        // their section.
        rl_gyromagnetic_time_set.setClickable(false);
        tv_timing1 = findViewById(R.id.tv_timing1);
        tv_timer_gyromagnetic = findViewById(R.id.tv_timer_gyromagnetic);

        // 加热
        rl_switch_warm = findViewById(R.id.rl_switch_warm);
        tv_warm_settings = findViewById(R.id.tv_warm_settings);
        switch_warm = findViewById(R.id.switch_warm);
        switch_warm.setOnClickListener(this);
        switch_warm.setClickable(false);
        tv_warm_time_remaining = findViewById(R.id.tv_warm_time_remaining);
        rl_warm_temp_set = findViewById(R.id.rl_warm_temp_set);
        rl_warm_temp_set.setOnClickListener(this);
        rl_warm_temp_set.setClickable(false);
        tv_timing2 = findViewById(R.id.tv_timing2);
        tv_temp_warm = findViewById(R.id.tv_temp_warm);
        rl_warm_time_set = findViewById(R.id.rl_warm_time_set);
        rl_warm_time_set.setOnClickListener(this);
        rl_warm_time_set.setClickable(false);
        tv_timing3 = findViewById(R.id.tv_timing3);
        tv_timer_warm = findViewById(R.id.tv_timer_warm);
    }

    /************************************* 点击事件 *************************************/

    @Override
    public void onClick(View view) {
        // Switch taps post the inverted state and update the UI right away; setting-row taps open
        // a picker whose callback posts the chosen value.
        int viewId = view.getId();
        if (viewId == R.id.switch_gyromagnetic) {
            if (leftBed) {
                // The flag is recorded before posting, so a status that arrives before the device
                // reports a remaining time does not undo the tap.
                leftGyromagneticClickToOpen = !gyromagneticOpen;
                MattressCommands.postEvent(MattressCommands.leftGyromagnetSwitchCommand(!gyromagneticOpen));
            } else {
                rightGyromagneticClickToOpen = !gyromagneticOpen;
                MattressCommands.postEvent(MattressCommands.rightGyromagnetSwitchCommand(!gyromagneticOpen));
            }
            // Updates the UI before any reply; a later updateUI may reverse it if the device
            // reports otherwise.
            setGyromagneticSwitch(!gyromagneticOpen);
        } else if (viewId == R.id.switch_warm) {
            if (leftBed) {
                leftHeatClickToOpen = !warmOpen;
                MattressCommands.postEvent(MattressCommands.leftHeatSwitchCommand(!warmOpen));
            } else {
                rightHeatClickToOpen = !warmOpen;
                MattressCommands.postEvent(MattressCommands.rightHeatSwitchCommand(!warmOpen));
            }
            setWarmSwitch(!warmOpen);
        } else if (viewId == R.id.rl_gyromagnetic_time_set) {
            // The chosen value is always stored and shown, but it is only sent when the section is
            // open. chosenTime must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            new GyromagneticTimePickerPopWindow.Builder(mContext, chosenTime -> {
                mGyromagneticTime = chosenTime;
                tv_timer_gyromagnetic.setText(chosenTime);
                if (!gyromagneticOpen) {
                    showToast("动磁已关闭，请先打开开关");
                    return;
                }
                showToast("动磁设置成功，时长" + chosenTime + "分钟");
                if (leftBed) {
                    MattressCommands.postEvent(MattressCommands.leftGyromagnetTimeCommand(Integer.parseInt(chosenTime)));
                } else {
                    MattressCommands.postEvent(MattressCommands.rightGyromagnetTimeCommand(Integer.parseInt(chosenTime)));
                }
            })
                    .durationChoose(mGyromagneticTime)
                    .build()
                    .showPopWin(mActivity);
        } else if (viewId == R.id.rl_warm_temp_set) {
            // The callback gets a display label and a numeric value; the label is cached for
            // display and the value is what the command carries.
            new HeatTempPickerPopWindow.Builder(mActivity, (chosenTemp, chosenTempValue) -> {
                mHeatTemp = chosenTemp;
                tv_temp_warm.setText(chosenTemp);
                if (!warmOpen) {
                    showToast("加热已关闭，请先打开开关");
                    return;
                }
                if (leftBed) {
                    MattressCommands.postEvent(MattressCommands.leftHeatTempCommand(chosenTempValue));
                } else {
                    MattressCommands.postEvent(MattressCommands.rightHeatTempCommand(chosenTempValue));
                }
                showToast("加热温度设置为" + chosenTemp);
            })
                    .heatTempChoose(mHeatTemp)
                    .build()
                    .showPopWin(mActivity);
        } else if (viewId == R.id.rl_warm_time_set) {
            // The heating duration is in hours (the toast and getRemainingTimeHourText both use
            // hours), unlike the gyromagnet duration in minutes.
            new HeatTimePickerPopWindow.Builder(mActivity, chosenTime -> {
                mHeatTime = chosenTime;
                tv_timer_warm.setText(chosenTime);
                if (!warmOpen) {
                    showToast("加热已关闭，请先打开开关");
                    return;
                }
                showToast("加热时长设置成功，" + chosenTime + "小时");
                if (leftBed) {
                    MattressCommands.postEvent(MattressCommands.leftHeatTimeCommand(Integer.parseInt(chosenTime)));
                } else {
                    MattressCommands.postEvent(MattressCommands.rightHeatTimeCommand(Integer.parseInt(chosenTime)));
                }
            })
                    .heatTimeChoose(mHeatTime)
                    .build()
                    .showPopWin(mActivity);
        }
    }

    /************************************* 数据处理 *************************************/

    private void initColor(Context context) {
        // Read once at construction; a theme or configuration change does not refresh them.
        tv_color_enable = context.getResources().getColor(R.color.color_mattress_enable_tv);
        tv_color_disable = context.getResources().getColor(R.color.color_mattress_disable_tv);
        bg_color_enable = context.getResources().getColor(R.color.color_mattress_enable_bg);
        bg_color_disable = context.getResources().getColor(R.color.color_mattress_disable_bg);
    }

    private void showToast(String msg) {
        ToastUtil2.show(mContext, msg);
    }

    /**
     * Single point that changes gyromagneticOpen; closing also locks the time row and resets both
     * times to the placeholder.
     */
    private void setGyromagneticSwitch(boolean open) {
        gyromagneticOpen = open;
        switch_gyromagnetic.setChecked(open);
        tv_gyromagnetic_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_gyromagnetic_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing1.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_gyromagnetic.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (open) {
            rl_gyromagnetic_time_set.setClickable(true);
        } else {
            rl_gyromagnetic_time_set.setClickable(false);
            // Passing -1 takes the placeholder branch of getRemainingTimeMinuteText.
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(-1));
            tv_timer_gyromagnetic.setText(getRemainingTimeMinuteText(-1));
        }
    }

    /**
     * Same as setGyromagneticSwitch for heating; closing also resets the temperature label to the
     * default string resource.
     */
    private void setWarmSwitch(boolean open) {
        warmOpen = open;
        switch_warm.setChecked(open);
        tv_warm_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_warm_temp_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing2.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_temp_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_warm_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing3.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (open) {
            rl_warm_temp_set.setClickable(true);
            rl_warm_time_set.setClickable(true);
        } else {
            rl_warm_temp_set.setClickable(false);
            rl_warm_time_set.setClickable(false);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(-1));
            tv_temp_warm.setText(mContext.getString(R.string.mattress_default_temp));
            tv_timer_warm.setText(getRemainingTimeHourText(-1));
        }
    }

    /**
     * Zero or negative means no running timer and gives the default placeholder; a positive minute
     * count such as 45 is formatted by DateUtils.formatMinutesDuration.
     */
    private String getRemainingTimeMinuteText(int remainingTime) {
        if (remainingTime <= 0)
            return mContext.getString(R.string.mattress_default_time);
        else
            return DateUtils.formatMinutesDuration(remainingTime);
    }

    /**
     * Zero or negative gives the default placeholder; a positive value such as 3 becomes "3小时".
     */
    private String getRemainingTimeHourText(int remainingTime) {
        if (remainingTime <= 0)
            return mContext.getString(R.string.mattress_default_hour);
        else
            return remainingTime + "小时";
    }

}
