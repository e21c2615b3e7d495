/*
 * Custom LinearLayout that shows and drives the gyromagnetic and heating controls for one side of
 * a mattress, with the side chosen by leftBed. Device status arrives through updateUI, which turns
 * each switch on or off and fills in the time, temperature and remaining-time text, while setPower
 * decides whether the two switches accept taps at all. A tap on a switch flips its flag, restyles
 * its section and sends a MattressCommands call built from MattressController's stored settings. A
 * tap on a setting row opens a lazily created wheel dialog, and its confirm listener sends the
 * picked value. The click handler and both listeners share the open flags, leftBed and the
 * first-heat flags.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressParamsBean;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mattress.MattressCommands;
import com.hj.app.combest.device.mattress.MattressController;
import com.hj.app.combest.ui.device.mattress.MattressActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.wheel.WheelTempDialog;
import com.hj.app.combest.view.wheel.WheelTimeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 床垫旋磁、加热控制视图
 */
public class MattressControllerView extends LinearLayout implements View.OnClickListener{

    /**
     * Kept for string lookups and toasts, and cast to MattressActivity when a dialog is built, so
     * any host that opens a dialog must be that activity.
     */
    private Context mContext;
    private RelativeLayout rl_switch_gyromagnetic;
    private TextView tv_gyromagnetic_settings;
    private CustomSwitch switch_gyromagnetic;
    private LinearLayout ll_timer_gyromagnetic;
    private ImageView iv_timer_gyromagnetic;
    private TextView tv_timer_gyromagnetic_desc;
    private TextView tv_gyromagnetic_time_remaining;
    private RelativeLayout rl_gyromagnetic_time_set;
    private TextView tv_timing1;
    private TextView tv_timer_gyromagnetic;
    private TextView tv_timing1_unit;

    private RelativeLayout rl_switch_warm;
    private TextView tv_warm_settings;
    private CustomSwitch switch_warm;
    private LinearLayout ll_timer_warm;
    private ImageView iv_timer_warm;
    private TextView tv_timer_warm_desc;
    private TextView tv_warm_time_remaining;
    private RelativeLayout rl_warm_temp_set;
    private TextView tv_timing2;
    private TextView tv_temp_warm;
    private TextView tv_timing2_unit;
    private RelativeLayout rl_warm_time_set;
    private TextView tv_timing3;
    private TextView tv_timer_warm;
    private TextView tv_timing3_unit;

    /**
     * Resolved once in initColor; the enable pair styles an active section and the disable pair
     * styles a greyed-out one.
     */
    private int tv_color_enable;
    private int tv_color_disable;
    private int bg_color_enable;
    private int bg_color_disable;
    /**
     * Mirrors the switch state; updateUI, setPower and the switch taps all change it, and the
     * confirm listeners read it before sending anything.
     */
    private boolean gyromagneticOpen = false;//是否开启旋磁
    private boolean warmOpen = false;//是否开启加热
    /**
     * Wheel items are kept as strings so getPosition can match them directly against the text
     * shown in the matching TextView.
     */
    private List<String> gyromagneticTimes = new ArrayList<>();
    private List<String> warmTimes = new ArrayList<>();
    private List<String> warmTemps = new ArrayList<>();
    /**
     * Built on first use in onClick and reused afterwards; only the starting position is refreshed
     * on later opens.
     */
    private WheelTimeDialog gyromagneticTimeDialog;
    private WheelTimeDialog warmTimeDialog;
    private WheelTempDialog warmTempDialog;
    /**
     * Defaults to the left side until initLastConfig runs, then picks which status fields updateUI
     * reads and which side every command targets.
     */
    private boolean leftBed = true;//左侧床垫 or 右侧床垫
    /** 是否是第一次设置左侧床垫加热温度、时间 */
    private boolean firstSetLeftHeat;
    /** 是否是第一次设置右侧床垫加热温度、时间 */
    private boolean firstSetRightHeat;

    /**
     * Gyromagnetic durations in minutes, going by the confirm toast.
     */
    private static final int[] GYROMAGNETIC_TIMES = {30, 60, 90, 120};//旋磁时间选择
    /**
     * Heat durations in hours; 8 is also the time sent on a first temperature pick.
     */
    private static final int[] WARM_TIMES = {1, 2, 3, 4, 5, 6, 7, 8};//加热设置时间选择
    /**
     * MIN_TEMP and MAX_TEMP are both inclusive, so the temperature wheel holds 20 entries, from 26
     * to 45.
     */
    private static final int MIN_TEMP = 26;//加热温度下限
    private static final int MAX_TEMP = 45;//加热温度上限

    /**
     * Passed into each WheelTimeDialog and handed back in setTime, so the single shared listener
     * can tell which dialog confirmed.
     */
    private static final int TYPE_GYROMAGNETIC = 1;
    private static final int TYPE_WARM = 2;


    /**
     * All three constructors end in initViews, so the view is fully wired however it is inflated.
     */
    public MattressControllerView(Context context) {
        super(context);
        initViews(context);
    }

    public MattressControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MattressControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initColor(Context context) {
        tv_color_enable = context.getResources().getColor(R.color.color_mattress_enable_tv);
        tv_color_disable = context.getResources().getColor(R.color.color_mattress_disable_tv);
        bg_color_enable = context.getResources().getColor(R.color.color_mattress_enable_bg);
        bg_color_disable = context.getResources().getColor(R.color.color_mattress_disable_bg);
    }

    /**
     * Turns the constant arrays into the wheel lists; the temperature loop expands the range, for
     * example 26, 27, up to 45.
     */
    private void initListData() {
        for (int value : GYROMAGNETIC_TIMES) {
            gyromagneticTimes.add(String.valueOf(value));
        }

        for (int value : WARM_TIMES) {
            warmTimes.add(String.valueOf(value));
        }

        for (int i = MIN_TEMP; i <= MAX_TEMP; i++) {
            warmTemps.add(String.valueOf(i));
        }
    }

    /**
     * Colors and list data load before inflation so they are ready by the time any method uses
     * them.
     */
    private void initViews(Context context) {
        mContext = context;
        initColor(context);
        initListData();

        LayoutInflater.from(context).inflate(R.layout.view_mattress, this);
        //旋磁开关及显示
        rl_switch_gyromagnetic = findViewById(R.id.rl_switch_gyromagnetic);
        tv_gyromagnetic_settings = findViewById(R.id.tv_gyromagnetic_settings);
        switch_gyromagnetic = findViewById(R.id.switch_gyromagnetic);
        // Android makes a view clickable when a listener is attached, so clickability is switched
        // off right after; the switches wait for setPower(true) and the rows wait for their switch
        // to open.
        switch_gyromagnetic.setOnClickListener(this);
        switch_gyromagnetic.setClickable(false);

        ll_timer_gyromagnetic = findViewById(R.id.ll_timer_gyromagnetic);
        iv_timer_gyromagnetic = findViewById(R.id.iv_timer_gyromagnetic);
        tv_timer_gyromagnetic_desc = findViewById(R.id.tv_timer_gyromagnetic_desc);
        tv_gyromagnetic_time_remaining = findViewById(R.id.tv_gyromagnetic_time_remaining);
        rl_gyromagnetic_time_set = findViewById(R.id.rl_gyromagnetic_time_set);
        rl_gyromagnetic_time_set.setOnClickListener(this);
        rl_gyromagnetic_time_set.setClickable(false);
        tv_timing1 = findViewById(R.id.tv_timing1);
        tv_timer_gyromagnetic = findViewById(R.id.tv_timer_gyromagnetic);
        tv_timing1_unit = findViewById(R.id.tv_timing1_unit);

        //加热开关及显示
        rl_switch_warm = findViewById(R.id.rl_switch_warm);
        tv_warm_settings = findViewById(R.id.tv_warm_settings);
        switch_warm = findViewById(R.id.switch_warm);
        switch_warm.setOnClickListener(this);
        switch_warm.setClickable(false);

        ll_timer_warm = findViewById(R.id.ll_timer_warm);
        iv_timer_warm = findViewById(R.id.iv_timer_warm);
        tv_timer_warm_desc = findViewById(R.id.tv_timer_warm_desc);
        tv_warm_time_remaining = findViewById(R.id.tv_warm_time_remaining);
        rl_warm_temp_set = findViewById(R.id.rl_warm_temp_set);
        rl_warm_temp_set.setOnClickListener(this);
        rl_warm_temp_set.setClickable(false);
        tv_timing2 = findViewById(R.id.tv_timing2);
        tv_temp_warm = findViewById(R.id.tv_temp_warm);
        tv_timing2_unit = findViewById(R.id.tv_timing2_unit);
        rl_warm_time_set = findViewById(R.id.rl_warm_time_set);
        rl_warm_time_set.setOnClickListener(this);
        rl_warm_time_set.setClickable(false);
        tv_timing3 = findViewById(R.id.tv_timing3);
        tv_timer_warm = findViewById(R.id.tv_timer_warm);
        tv_timing3_unit = findViewById(R.id.tv_timing3_unit);
    }

    /**
     * Linear search by string equality that falls back to index 0 when nothing matches. For
     * example, "60" in the gyromagnetic list gives 1, while "75" gives 0, so the wheel opens on
     * the first item.
     */
    private int getPosition(String time, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (time.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Zero or negative seconds show the default placeholder string; otherwise the seconds become
     * milliseconds, so 90 is passed as 90000, and DateUtils formats them.
     */
    private String getRemainingTimeText(int seconds) {
        if (seconds <= 0) {
            return mContext.getString(R.string.mattress_default_time);
        } else {
            return DateUtils.formatDuration(seconds * 1000L);
        }
    }

    /**
     * Sets the flag, the checked state, the section colors and the row clickability together. On
     * close it also resets the remaining-time text and dismisses an open time dialog, so no new
     * time can be picked while the feature is off.
     */
    private void setGyromagneticSwitch(boolean open) {
        gyromagneticOpen = open;
        switch_gyromagnetic.setChecked(open);
        //旋磁控制区域
        ll_timer_gyromagnetic.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        iv_timer_gyromagnetic.setImageResource(open ?
                R.drawable.icon_timer_start : R.drawable.icon_timer_stop);
        tv_timer_gyromagnetic_desc.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_gyromagnetic_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_gyromagnetic_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing1.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_gyromagnetic.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timing1_unit.setTextColor(open ? tv_color_enable : tv_color_disable);
        // Only the row becomes clickable here; the switch's own clickability is left to setPower.
        if (open) {
            rl_gyromagnetic_time_set.setClickable(true);
        } else {
            rl_gyromagnetic_time_set.setClickable(false);
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeText(-1));
            if (gyromagneticTimeDialog != null && gyromagneticTimeDialog.isShowing()) {
                gyromagneticTimeDialog.dismiss();
            }
        }
    }

    /**
     * Same pattern as the gyromagnetic switch, but covers two rows, temperature and time, and both
     * of their dialogs.
     */
    private void setWarmSwitch(boolean open) {
        warmOpen = open;
        switch_warm.setChecked(open);
        //加热控制区域
        ll_timer_warm.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        iv_timer_warm.setImageResource(open ?
                R.drawable.icon_timer_start : R.drawable.icon_timer_stop);
        tv_timer_warm_desc.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_warm_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_warm_temp_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing2.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_temp_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timing2_unit.setTextColor(open ? tv_color_enable : tv_color_disable);
        rl_warm_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);
        tv_timing3.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timing3_unit.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (open) {
            rl_warm_temp_set.setClickable(true);
            rl_warm_time_set.setClickable(true);
        } else {
            rl_warm_temp_set.setClickable(false);
            rl_warm_time_set.setClickable(false);
            tv_warm_time_remaining.setText(getRemainingTimeText(-1));
            if (warmTimeDialog != null && warmTimeDialog.isShowing()) {
                warmTimeDialog.dismiss();
            }
            if (warmTempDialog != null && warmTempDialog.isShowing()) {
                warmTempDialog.dismiss();
            }
        }
    }

    private void showToast(String text) {
        ToastUtil2.show(mContext, text);
    }

    /**
     * Must run before updateUI so the right side is chosen. The shown values also seed the wheel
     * starting positions when a dialog is first opened.
     */
    public void initLastConfig(MattressParamsBean paramsBean) {
        leftBed = paramsBean.isLeftBed();
        tv_timer_gyromagnetic.setText(String.valueOf(paramsBean.getGyromagnetic_time()));
        tv_timer_warm.setText(String.valueOf(paramsBean.getWarm_time()));
        tv_temp_warm.setText(String.valueOf(paramsBean.getWarm_temp()));
    }

    /**
     * Each section counts as on only while the device reports remaining time. Heating also needs a
     * temperature other than 26, so temperature 26 with 3600 seconds left shows as off.
     */
    public void updateUI(MattressStatus mattressStatus) {
        if (leftBed) {
            setGyromagneticSwitch(mattressStatus.getBed_left_gyromagnet_residue_time() != 0);
            setWarmSwitch(mattressStatus.getBed_left_heat_temp() != 26 && mattressStatus.getBed_left_heat_residue_time() != 0);

            // These texts are written after the switch calls, so they replace the placeholder that
            // a closing switch sets.
            tv_timer_gyromagnetic.setText(String.valueOf(mattressStatus.getBed_left_gyromagnet_time()));
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeText(mattressStatus.getBed_left_gyromagnet_residue_time()));
            tv_temp_warm.setText(String.valueOf(mattressStatus.getBed_left_heat_temp()));
            tv_timer_warm.setText(String.valueOf(mattressStatus.getBed_left_heat_time()));
            tv_warm_time_remaining.setText(getRemainingTimeText(mattressStatus.getBed_left_heat_residue_time()));
        } else {
            setGyromagneticSwitch(mattressStatus.getBed_right_gyromagnet_residue_time() != 0);
            setWarmSwitch(mattressStatus.getBed_right_heat_temp() != 26 && mattressStatus.getBed_right_heat_residue_time() != 0);

            tv_timer_gyromagnetic.setText(String.valueOf(mattressStatus.getBed_right_gyromagnet_time()));
            tv_gyromagnetic_time_remaining.setText(getRemainingTimeText(mattressStatus.getBed_right_gyromagnet_residue_time()));
            tv_temp_warm.setText(String.valueOf(mattressStatus.getBed_right_heat_temp()));
            tv_timer_warm.setText(String.valueOf(mattressStatus.getBed_right_heat_time()));
            tv_warm_time_remaining.setText(getRemainingTimeText(mattressStatus.getBed_right_heat_residue_time()));
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps only open dialogs, and switch taps send commands at once; rows can only be
        // tapped while their switch is open.
        switch (v.getId()) {
            case R.id.rl_gyromagnetic_time_set:
                String gyromagneticTime = tv_timer_gyromagnetic.getText().toString().trim();
                // The current text picks the wheel's starting item; an unmatched value starts at
                // index 0.
                int gyromagneticTimePosition = getPosition(gyromagneticTime, gyromagneticTimes);
                if (gyromagneticTimeDialog == null) {
                    // The cast assumes the context is a MattressActivity.
                    gyromagneticTimeDialog = new WheelTimeDialog((MattressActivity) mContext, tv_timer_gyromagnetic,
                            TYPE_GYROMAGNETIC, gyromagneticTimePosition, gyromagneticTimes)
                            .setOnTimeConfirmListener(timeConfirmListener);
                } else {
                    // A reused dialog only moves its starting item, so the text view, type and
                    // list given at creation stay fixed.
                    gyromagneticTimeDialog.setOriginalPosition(gyromagneticTimePosition);
                }
                gyromagneticTimeDialog.showTimeDialog();
                break;

            case R.id.rl_warm_temp_set:
                String warmTemp = tv_temp_warm.getText().toString().trim();
                int warmTempPosition = getPosition(warmTemp, warmTemps);
                if (warmTempDialog == null) {
                    warmTempDialog = new WheelTempDialog((MattressActivity) mContext, tv_temp_warm, warmTempPosition, warmTemps)
                            .setOnTempConfirmListener(tempConfirmListener);
                } else {
                    warmTempDialog.setOriginalPosition(warmTempPosition);
                }
                warmTempDialog.showTempDialog();
                break;

            case R.id.rl_warm_time_set:
                String warmTime = tv_timer_warm.getText().toString().trim();
                int warmTimePosition = getPosition(warmTime, warmTimes);
                if (warmTimeDialog == null) {
                    warmTimeDialog = new WheelTimeDialog((MattressActivity) mContext, tv_timer_warm,
                            TYPE_WARM, warmTimePosition, warmTimes).setOnTimeConfirmListener(timeConfirmListener);
                } else {
                    warmTimeDialog.setOriginalPosition(warmTimePosition);
                }
                warmTimeDialog.showTimeDialog();
                break;

            case R.id.switch_gyromagnetic:
                // The flag flips first so setGyromagneticSwitch restyles the section before any
                // command is sent.
                gyromagneticOpen = !gyromagneticOpen;
                setGyromagneticSwitch(gyromagneticOpen);
                if (!gyromagneticOpen) {
                    if (leftBed) {
                        MattressCommands.resetLeftGyromagnet();
                    } else {
                        MattressCommands.resetRightGyromagnet();
                    }
                } else {
                    if (leftBed) {//左侧床垫
                        // A stored time of 0 is treated as never set. In that case the switch
                        // stays on in the UI, no start command goes out and the user is asked to
                        // pick a time.
                        int leftGyromagneticTime = MattressController.getCurrentSettings().getLeftGyroTime();
                        if (leftGyromagneticTime == 0) {
                            showToast("请设置左侧床垫旋磁时间，下次将自动为您设置");
                        } else {
                            MattressCommands.setLeftGyromagnetTime(leftGyromagneticTime);
                        }
                    } else {//右侧床垫
                        int rightGyromagneticTime = MattressController.getCurrentSettings().getRightGyroTime();
                        if (rightGyromagneticTime == 0) {
                            showToast("请设置右侧床垫旋磁时间，下次将自动为您设置");
                        } else {
                            MattressCommands.setRightGyromagnetTime(rightGyromagneticTime);
                        }
                    }
                }
                break;

            case R.id.switch_warm:
                warmOpen = !warmOpen;
                setWarmSwitch(warmOpen);
                if (!warmOpen) {
                    if (leftBed) {
                        // Turning heat off sends the side's default-heat command rather than a
                        // plain reset.
                        MattressCommands.setLeftHeatDefault();
                    } else {
                        MattressCommands.setRightHeatDefault();
                    }
                } else {
                    if (leftBed) {//左侧床垫
                        int leftHeatTemp = MattressController.getCurrentSettings().getLeftTemp();
                        int leftHeatTime = MattressController.getCurrentSettings().getLeftHeatTime();
                        // Both 0 and 26, the lowest wheel value, count as no stored temperature.
                        // Otherwise the stored temperature and time are sent together.
                        if (leftHeatTemp == 0 || leftHeatTemp == 26) {
                            // Marks that the next temperature confirmation for this side must send
                            // a full heat command, since no heat time was ever stored, unless a
                            // heat time is picked first.
                            firstSetLeftHeat = true;
                            showToast("请设置左侧床垫的加热温度和时间，下次将自动为您设置");
                        } else {
                            MattressCommands.setLeftHeat(leftHeatTemp, leftHeatTime);
                        }
                    } else {//右侧床垫
                        int rightHeatTemp = MattressController.getCurrentSettings().getRightTemp();
                        int rightHeatTime = MattressController.getCurrentSettings().getRightHeatTime();
                        if (rightHeatTemp == 0 || rightHeatTemp == 26) {
                            // Same first-heat marking as the left side, for the right mattress.
                            firstSetRightHeat = true;
                            showToast("请设置右侧床垫的加热温度和时间，下次将自动为您设置");
                        } else {
                            MattressCommands.setRightHeat(rightHeatTemp, rightHeatTime);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Recolors the header rows whatever the value. Power off unchecks both switches, locks them
     * and closes both sections through the set-switch methods; power on only unlocks the switches
     * and leaves their checked state alone.
     */
    public void setPower(boolean powerOn) {
        rl_switch_gyromagnetic.setBackgroundColor(powerOn ? bg_color_enable : bg_color_disable);
        tv_gyromagnetic_settings.setTextColor(powerOn ? tv_color_enable : tv_color_disable);
        rl_switch_warm.setBackgroundColor(powerOn ? bg_color_enable : bg_color_disable);
        tv_warm_settings.setTextColor(powerOn ? tv_color_enable : tv_color_disable);
        if (!powerOn) {//disable
            switch_gyromagnetic.setChecked(false);
            switch_gyromagnetic.setClickable(false);
            setGyromagneticSwitch(false);
            switch_warm.setChecked(false);
            switch_warm.setClickable(false);
            setWarmSwitch(false);
        } else {//enable
            switch_gyromagnetic.setClickable(true);
            switch_warm.setClickable(true);
        }
    }

    //设置旋磁时间、加热时间监听
    private WheelTimeDialog.OnTimeConfirmListener timeConfirmListener = new WheelTimeDialog.OnTimeConfirmListener() {
        @Override
        public void setTime(int type, int time) {
            switch (type) {
                case TYPE_GYROMAGNETIC://旋磁
                    // Confirms are refused while a section is off; closing a switch also dismisses
                    // its dialogs.
                    if (!gyromagneticOpen) {
                        showToast("旋磁已关闭，请先打开开关");
                    } else {
                        showToast("旋磁设置成功，时长"+ time + "分钟");
                        if (leftBed) {//左侧床垫
                            MattressCommands.setLeftGyromagnetTime(time);
                        } else {//右侧床垫
                            MattressCommands.setRightGyromagnetTime(time);
                        }
                    }
                    break;
                case TYPE_WARM://加热
                    if (!warmOpen) {
                        showToast("加热已关闭，请先打开开关");
                    } else {
                        showToast("加热时长设置成功，" + time + "小时");
                        if (leftBed) {//左侧床垫
                            firstSetLeftHeat = false;
                            MattressCommands.setLeftHeatTime(time);
                        } else {//右侧床垫
                            firstSetRightHeat = false;
                            MattressCommands.setRightHeatTime(time);
                        }
                    }
                    break;
            }
        }
    };

    //加热温度设置监听
    private WheelTempDialog.OnTempConfirmListener tempConfirmListener = new WheelTempDialog.OnTempConfirmListener() {
        @Override
        public void setTemp(int temp) {
            if (!warmOpen) {
                showToast("加热已关闭，请先打开开关");
            } else {
                if (leftBed) {//左侧床垫
                    if (firstSetLeftHeat) {
                        firstSetLeftHeat = false;
                        MattressCommands.setLeftHeat(temp, 8);
                    } else {
                        MattressCommands.setLeftHeatTemp(temp);
                    }
                } else {//右侧床垫
                    if (firstSetRightHeat) {
                        firstSetRightHeat = false;
                        MattressCommands.setRightHeat(temp, 8);
                    } else {
                        MattressCommands.setRightHeatTemp(temp);
                    }
                }
                // The success toast follows either command branch and is skipped only when heating
                // is off.
                showToast("加热温度设置成功，" + temp + "度");
            }
        }
    };

}
