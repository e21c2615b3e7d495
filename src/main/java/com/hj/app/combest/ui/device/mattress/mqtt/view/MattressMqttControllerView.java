/*
 * Shows and drives a two-function mattress control panel (gyromagnetic and heating) for one bed
 * side, inflated from a layout into this LinearLayout. Clicks on the switches and setting rows
 * build byte commands with MattressCommandUtil and send them through the MQTT service binder, for
 * the left or right side chosen by initBed, and update the widgets right away. Device reports
 * arrive through updateUI, which overwrites the cached values and switch states and then applies
 * setPower last. The host must call setActivity, setMqttBinder and setAudioMacAddress before the
 * user can click, because publishing and the picker pop-ups use those fields without checks.
 */
package com.hj.app.combest.ui.device.mattress.mqtt.view;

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
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.mattress.mqtt.utils.MattressCommandUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.GyromagneticTimePickerPopWindow;
import com.hj.app.combest.view.pop.HeatTempPickerPopWindow;
import com.hj.app.combest.view.pop.HeatTimePickerPopWindow;

public class MattressMqttControllerView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    private MqttService.LocalBinder mqttBinder;

    private String audioMacAddress;

    /**
     * Resolved once in initColor. The enable pair is used while a function or the power is on, and
     * the disable pair while it is off.
     */
    private int tv_color_enable;
    private int tv_color_disable;
    private int bg_color_enable;
    private int bg_color_disable;

    private RelativeLayout rl_switch_gyromagnetic;
    private TextView tv_gyromagnetic_settings;
    private CustomSwitch switch_gyromagnetic;
    private TextView tv_gyromagnetic_time_remaining;
    private RelativeLayout rl_gyromagnetic_time_set;
    private TextView tv_timing1;
    private TextView tv_timer_gyromagnetic;

    private RelativeLayout rl_switch_warm;
    private TextView tv_warm_settings;
    private CustomSwitch switch_warm;
    private TextView tv_warm_time_remaining;
    private RelativeLayout rl_warm_temp_set;
    private TextView tv_timing2;
    private TextView tv_temp_warm;
    private RelativeLayout rl_warm_time_set;
    private TextView tv_timing3;
    private TextView tv_timer_warm;

    /**
     * Mirror the switch state currently shown. onClick sends the inverse of these, and the picker
     * callbacks publish only while the matching flag is true.
     */
    private boolean gyromagneticOpen = false;
    private boolean warmOpen = false;

    /**
     * Last picked or last reported duration, kept as the picker's string so the next pop-up opens
     * on it. updateUI replaces it on every report.
     */
    private String mGyromagneticTime;

    /**
     * Same role as mGyromagneticTime. The temperature holds a display label, and the heat time
     * holds hours as text.
     */
    private String mHeatTemp;
    private String mHeatTime;

    //床位标志  默认是左
    private boolean leftBed = true;

    /**
     * Hold the state the user last requested by tapping a switch on each side. While a flag is
     * true, updateUI trusts the device's switch bit alone, so a function just opened is not shown
     * closed while its remaining time still reads 0. The flag clears once the remaining time
     * becomes nonzero.
     */
    private boolean leftGyromagneticClickToOpen;
    private boolean rightGyromagneticClickToOpen;
    private boolean leftHeatClickToOpen;
    private boolean rightHeatClickToOpen;

    public MattressMqttControllerView(Context context) {
        super(context);
        initViews(context);
    }

    public MattressMqttControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MattressMqttControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initColor(Context context) {
        tv_color_enable = context.getResources().getColor(R.color.color_mattress_enable_tv);
        tv_color_disable = context.getResources().getColor(R.color.color_mattress_disable_tv);
        bg_color_enable = context.getResources().getColor(R.color.color_mattress_enable_bg);
        bg_color_disable = context.getResources().getColor(R.color.color_mattress_disable_bg);
    }

    private void initViews(Context context) {
        this.mContext = context;
        initColor(context);
        // Inflating with this as the parent attaches the children here. It must run before the
        // findViewById calls below, which search those children.
        LayoutInflater.from(context).inflate(R.layout.view_mattress_new, this);

        rl_switch_gyromagnetic = findViewById(R.id.rl_switch_gyromagnetic);
        tv_gyromagnetic_settings = findViewById(R.id.tv_gyromagnetic_settings);
        switch_gyromagnetic = findViewById(R.id.switch_gyromagnetic);
        // View.setOnClickListener makes a view clickable, so setClickable(false) has to come after
        // it. The switches are unlocked only by setPower(true), and the setting rows only by
        // setGyromagneticSwitch(true) or setWarmSwitch(true).
        switch_gyromagnetic.setOnClickListener(this);
        switch_gyromagnetic.setClickable(false);

        tv_gyromagnetic_time_remaining = findViewById(R.id.tv_gyromagnetic_time_remaining);
        rl_gyromagnetic_time_set = findViewById(R.id.rl_gyromagnetic_time_set);
        rl_gyromagnetic_time_set.setOnClickListener(this);
        rl_gyromagnetic_time_set.setClickable(false);

        tv_timing1 = findViewById(R.id.tv_timing1);
        tv_timer_gyromagnetic = findViewById(R.id.tv_timer_gyromagnetic);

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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_gyromagnetic:// 动磁开关
                if (leftBed) {
                    // The target state is the inverse of what is shown. For example, while closed
                    // the pending flag becomes true and a command carrying true is sent for this
                    // side.
                    leftGyromagneticClickToOpen = !gyromagneticOpen;
                    publish(MattressCommandUtil.setLeftGyromagneticSwitch(audioMacAddress, !gyromagneticOpen));
                } else {
                    rightGyromagneticClickToOpen = !gyromagneticOpen;
                    publish(MattressCommandUtil.setRightGyromagneticSwitch(audioMacAddress, !gyromagneticOpen));
                }
                // Optimistic update: the UI flips before the device confirms, and the next
                // updateUI corrects it if the device disagrees.
                setGyromagneticSwitch(!gyromagneticOpen);
                break;
            case R.id.switch_warm:// 加热开关
                if (leftBed) {
                    // Same flow as the gyromagnetic switch: record the requested state, publish it
                    // for the chosen side, then flip the UI.
                    leftHeatClickToOpen = !warmOpen;
                    publish(MattressCommandUtil.setLeftHeatSwitch(audioMacAddress, !warmOpen));
                } else {
                    rightHeatClickToOpen = !warmOpen;
                    publish(MattressCommandUtil.setRightHeatSwitch(audioMacAddress, !warmOpen));
                }
                setWarmSwitch(!warmOpen);
                break;
            case R.id.rl_gyromagnetic_time_set:// 动磁设置 时间点击
                // The chosen value is always stored and displayed, but a command is sent only
                // while the function is open. A toast otherwise tells the user to switch it on
                // first. The pop-up is shown against mActivity, so setActivity must have been
                // called.
                new GyromagneticTimePickerPopWindow.Builder(mContext, new GyromagneticTimePickerPopWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm(String time) {
                        mGyromagneticTime = time;
                        tv_timer_gyromagnetic.setText(time);
                        if (!gyromagneticOpen) {
                            showToast("动磁已关闭，请先打开开关");
                        } else {
                            showToast("动磁设置成功，时长" + time + "分钟");
                            if (leftBed) {
                                publish(MattressCommandUtil.setLeftGyromagneticTime(audioMacAddress, StringUtil2.toInt(time)));
                            } else {
                                publish(MattressCommandUtil.setRightGyromagneticTime(audioMacAddress, StringUtil2.toInt(time)));
                            }
                        }
                    }
                })
                        .durationChoose(mGyromagneticTime)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.rl_warm_temp_set:// 加热设置 温度点击
                // The picker returns both a display label and an index. Only the index goes into
                // the command, while the label is cached and displayed.
                new HeatTempPickerPopWindow.Builder(mActivity, new HeatTempPickerPopWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm(String temp, int heatTempIndex) {
                        mHeatTemp = temp;
                        tv_temp_warm.setText(temp);
                        if (!warmOpen) {
                            showToast("加热已关闭，请先打开开关");
                        } else {
                            if (leftBed) {
                                publish(MattressCommandUtil.setLeftHeatTemp(audioMacAddress, heatTempIndex));
                            } else {
                                publish(MattressCommandUtil.setRightHeatTemp(audioMacAddress, heatTempIndex));
                            }
                            showToast("加热温度设置为" + temp);
                        }
                    }
                })
                        .heatTempChoose(mHeatTemp)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.rl_warm_time_set:// 加热设置 时间点击
                // Works like the gyromagnetic picker, but the value is read as hours, and the
                // toast confirms the duration in hours.
                new HeatTimePickerPopWindow.Builder(mActivity, new HeatTimePickerPopWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm(String time) {
                        mHeatTime = time;
                        tv_timer_warm.setText(time);
                        if (!warmOpen) {
                            showToast("加热已关闭，请先打开开关");
                        } else {
                            showToast("加热时长设置成功，" + time + "小时");
                            if (leftBed) {
                                publish(MattressCommandUtil.setLeftHeatTime(audioMacAddress, StringUtil2.toInt(time)));
                            } else {
                                publish(MattressCommandUtil.setRightHeatTime(audioMacAddress, StringUtil2.toInt(time)));
                            }
                        }
                    }
                })
                        .heatTimeChoose(mHeatTime)
                        .build()
                        .showPopWin(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Applies an open or closed state to the gyromagnetic section without sending anything. It
     * sets the cached flag, the checked state, colours and row clickability.
     */
    private void setGyromagneticSwitch(boolean openOrClose) {
        gyromagneticOpen = openOrClose;
        switch_gyromagnetic.setChecked(openOrClose);
        tv_gyromagnetic_time_remaining.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        rl_gyromagnetic_time_set.setBackgroundColor(openOrClose ? bg_color_enable : bg_color_disable);
        tv_timing1.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        tv_timer_gyromagnetic.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        if (openOrClose) {
            rl_gyromagnetic_time_set.setClickable(true);
        } else {
            rl_gyromagnetic_time_set.setClickable(false);
            // -1 takes the residueTime <= 0 branch, so both texts fall back to the placeholder
            // string while closed. mGyromagneticTime itself is left unchanged.
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(-1));
            tv_timer_gyromagnetic.setText(getRemainingTimeMinuteText(-1));
        }
    }

    /**
     * Heating counterpart of setGyromagneticSwitch, covering both the temperature row and the time
     * row.
     */
    private void setWarmSwitch(boolean openOrClose) {
        warmOpen = openOrClose;
        switch_warm.setChecked(openOrClose);
        tv_warm_time_remaining.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        rl_warm_temp_set.setBackgroundColor(openOrClose ? bg_color_enable : bg_color_disable);
        tv_timing2.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        tv_temp_warm.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        rl_warm_time_set.setBackgroundColor(openOrClose ? bg_color_enable : bg_color_disable);
        tv_timing3.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        tv_timer_warm.setTextColor(openOrClose ? tv_color_enable : tv_color_disable);
        if (openOrClose) {
            rl_warm_temp_set.setClickable(true);
            rl_warm_time_set.setClickable(true);
        } else {
            rl_warm_temp_set.setClickable(false);
            rl_warm_time_set.setClickable(false);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(-1));
            // Closing also resets the displayed temperature to the default string resource, though
            // mHeatTemp keeps its last value for the picker.
            tv_temp_warm.setText(mContext.getString(R.string.mattress_default_temp));
            tv_timer_warm.setText(getRemainingTimeHourText(-1));
        }
    }

    /**
     * The picker pop-ups are shown against this Activity, so it must be set before any setting row
     * can be clicked.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setMqttBinder(MqttService.LocalBinder mqttBinder) {
        this.mqttBinder = mqttBinder;
    }

    /**
     * Selects which side's fields updateUI reads and which side's commands onClick sends. It does
     * not refresh the view by itself.
     */
    public void initBed(boolean isLeftBed) {
        this.leftBed = isLeftBed;
    }

    /**
     * mqttBinder is used without a null check, so setMqttBinder must run before any click that
     * publishes.
     */
    private void publish(byte[] sendData) {
        mqttBinder.sendData(sendData);
    }

    public void setAudioMacAddress(String audioMacAddress) {
        this.audioMacAddress = audioMacAddress;
    }

    /**
     * Copies one side of the status into the cached strings and texts, then decides each switch.
     * With no pending tap, a function shows as open only if its switch bit is true and its
     * remaining time is nonzero. For example, switch true with residue 0 shows as closed. After a
     * tap to open, switch true with residue 0 shows as open and keeps the flag, and residue 5
     * shows as open and clears it.
     */
    public void updateUI(MattressStatus mattressStatus) {
        if (leftBed) {
            mGyromagneticTime = String.valueOf(mattressStatus.getBed_left_gyromagnet_time());
            tv_timer_gyromagnetic.setText(mGyromagneticTime);
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(mattressStatus.getBed_left_gyromagnet_residue_time()));
            // Only two labels are ever shown. A reported temperature at or below heatNumbers[0]
            // maps to heatTemps[0], and anything higher maps to heatTemps[1].
            mHeatTemp = mattressStatus.getBed_left_heat_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ? HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];
            mHeatTime = String.valueOf(mattressStatus.getBed_left_heat_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(mattressStatus.getBed_left_heat_residue_time()));

            if (leftGyromagneticClickToOpen) {
                setGyromagneticSwitch(mattressStatus.isBed_left_gyromagnet_switch());
                if (mattressStatus.getBed_left_gyromagnet_residue_time() != 0) {
                    leftGyromagneticClickToOpen = false;
                }
            } else {
                setGyromagneticSwitch(mattressStatus.isBed_left_gyromagnet_switch() && mattressStatus.getBed_left_gyromagnet_residue_time() != 0);
            }
            if (leftHeatClickToOpen) {
                setWarmSwitch(mattressStatus.isBed_left_heat_switch());
                if (mattressStatus.getBed_left_heat_residue_time() != 0) {
                    leftHeatClickToOpen = false;
                }
            } else {
                setWarmSwitch(mattressStatus.isBed_left_heat_switch() && mattressStatus.getBed_left_heat_residue_time() != 0);
            }
        } else {
            // Mirror of the left branch, reading the right-side getters and using the right-side
            // pending flags.
            mGyromagneticTime = String.valueOf(mattressStatus.getBed_right_gyromagnet_time());
            tv_timer_gyromagnetic.setText(mGyromagneticTime);
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(mattressStatus.getBed_right_gyromagnet_residue_time()));
            mHeatTemp = mattressStatus.getBed_right_heat_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ? HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];
            mHeatTime = String.valueOf(mattressStatus.getBed_right_heat_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(mattressStatus.getBed_right_heat_residue_time()));

            if (rightGyromagneticClickToOpen) {
                setGyromagneticSwitch(mattressStatus.isBed_right_gyromagnet_switch());
                if (mattressStatus.getBed_right_gyromagnet_residue_time() != 0) {
                    rightGyromagneticClickToOpen = false;
                }
            } else {
                setGyromagneticSwitch(mattressStatus.isBed_right_gyromagnet_switch() && mattressStatus.getBed_right_gyromagnet_residue_time() != 0);
            }
            if (rightHeatClickToOpen) {
                setWarmSwitch(mattressStatus.isBed_right_heat_switch());
                if (mattressStatus.getBed_right_heat_residue_time() != 0) {
                    rightHeatClickToOpen = false;
                }
            } else {
                setWarmSwitch(mattressStatus.isBed_right_heat_switch() && mattressStatus.getBed_right_heat_residue_time() != 0);
            }
        }
        // Runs last, so a report with the power off overrides the switch states just applied and
        // locks both switches.
        setPower(mattressStatus.isBed_switch());
    }

    // 类型 1 和 2 隐藏加热区域
    public void setHeatService(int type) {
        // Visibility changes only. A hidden heating area is still updated by updateUI and
        // setPower.
        if (1 != type && 2 != type) {
            findViewById(R.id.heat_rl).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.heat_rl).setVisibility(GONE);
        }
    }

    /**
     * Off greys out both header rows, unchecks and locks both switches, and closes both sections,
     * which also locks the setting rows and resets their texts. On only unlocks the switches and
     * leaves their checked states and the rows as they were.
     */
    public void setPower(boolean isOffOrOn) {
        rl_switch_gyromagnetic.setBackgroundColor(isOffOrOn ? bg_color_enable : bg_color_disable);
        tv_gyromagnetic_settings.setTextColor(isOffOrOn ? tv_color_enable : tv_color_disable);
        rl_switch_warm.setBackgroundColor(isOffOrOn ? bg_color_enable : bg_color_disable);
        tv_warm_settings.setTextColor(isOffOrOn ? tv_color_enable : tv_color_disable);
        if (!isOffOrOn) {
            {
                switch_gyromagnetic.setChecked(false);
                switch_gyromagnetic.setClickable(false);
                setGyromagneticSwitch(false);
            }
            {
                switch_warm.setChecked(false);
                switch_warm.setClickable(false);
                setWarmSwitch(false);
            }
        } else {
            switch_gyromagnetic.setClickable(true);
            switch_warm.setClickable(true);
        }
    }

    /**
     * Zero or negative values give the default time string. For example, 0 gives the placeholder,
     * while a positive minute count is formatted by DateUtils.formatMinutesDuration.
     */
    private String getRemainingTimeMinuteText(int residueTime) {
        if (residueTime <= 0) {
            return mContext.getString(R.string.mattress_default_time);
        }
        return DateUtils.formatMinutesDuration(residueTime);
    }

    /**
     * Zero or negative values give the default hour string. Otherwise the number is suffixed with
     * the hour unit, so 3 becomes "3小时".
     */
    private String getRemainingTimeHourText(int residueTime) {
        if (residueTime <= 0) {
            return mContext.getString(R.string.mattress_default_hour);
        }
        return residueTime + "小时";
    }

    private void showToast(String message) {
        ToastUtil2.show(mContext, message);
    }
}
