/*
 * Drives the bed's main control page. It mirrors reported bed state and sends commands when
 * controls are tapped. updateViewByReportData stores each report in electricBedNodeBean and syncs
 * the power state and control values. onClick either publishes a command built by
 * ElectricBedCommandUtil or opens a detail screen carrying the Device. powerOn is the shared
 * state: only handlePower changes it, and handlePower also enables or greys out every control so
 * the widgets match it. initView starts the page in the off look until a report or a power tap
 * changes it.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseElectricBedFragment;
import com.hj.app.combest.ui.device.electricbed.BedHardnessActivity;
import com.hj.app.combest.ui.device.electricbed.BedSteadActivity;
import com.hj.app.combest.ui.device.electricbed.GyromagneticActivity;
import com.hj.app.combest.ui.device.electricbed.HeatActivity;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedCommandUtil;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.view.CustomSwitch;

/**
 * 床的主页控制界面
 * Description: 围绕电床的控制进行主页的UI布局及功能。
 */

public class BedControlFragment extends BaseElectricBedFragment implements View.OnClickListener {

    /**
     * Last reported bed state. Switch taps build their commands by negating its flags, so a report
     * must have arrived first.
     */
    private ElectricBedNodeBean electricBedNodeBean;

    private ImageView iv_power_switch;  //总开关电源

    //四个图标
    private ImageView hardness_iv;      //硬度图标
    private ImageView heat_iv;          //加热图标
    private ImageView gyromagnetic_iv;  //按摩图标
    private ImageView light_iv;         //照明图标

    private LinearLayout ll_bedstead;   //床架布局

    //硬度,左边硬度rl布局，左右边硬度数字tv
    private RelativeLayout rl_hardness;
    private TextView tv_hardness_left;
    private TextView tv_hardness_right;

    //加热，左右两个switch
    private RelativeLayout rl_heat;
    private CustomSwitch switch_heat_left;
    private CustomSwitch switch_heat_right;

    //按摩，左右两个switch
    private RelativeLayout rl_gyromagnetic;
    private CustomSwitch switch_gyromagnetic_left;
    private CustomSwitch switch_gyromagnetic_right;

    //照明开关
    private CustomSwitch switch_light;

    /**
     * Changed only through handlePower. It is read by the report handler and by the power button
     * to pick the next state.
     */
    private boolean powerOn = false;  //总电源默认是关的


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public BedControlFragment() {
    }

    @NonNull
    public static BedControlFragment newInstance() {
        BedControlFragment controlFragment = new BedControlFragment();
        return controlFragment;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        iv_power_switch = findViewById(R.id.iv_power_switch);

        hardness_iv = findViewById(R.id.hardness_iv);
        heat_iv = findViewById(R.id.heat_iv);
        gyromagnetic_iv = findViewById(R.id.gyromagnetic_iv);
        light_iv = findViewById(R.id.light_iv);

        ll_bedstead = findViewById(R.id.ll_bedstead);
        rl_hardness = findViewById(R.id.rl_hardness);
        rl_heat = findViewById(R.id.rl_heat);
        rl_gyromagnetic = findViewById(R.id.rl_gyromagnetic);

        tv_hardness_left = findViewById(R.id.tv_hardness_left);
        tv_hardness_right = findViewById(R.id.tv_hardness_right);
        switch_heat_left = findViewById(R.id.switch_heat_left);
        switch_heat_right = findViewById(R.id.switch_heat_right);
        switch_gyromagnetic_left = findViewById(R.id.switch_gyromagnetic_left);
        switch_gyromagnetic_right = findViewById(R.id.switch_gyromagnetic_right);
        switch_light = findViewById(R.id.switch_light);

        View view_hardness_interval = findViewById(R.id.view_hardness_interval);
        View view_heat_interval = findViewById(R.id.view_heat_interval);
        View view_gyromagnetic_interval = findViewById(R.id.view_gyromagnetic_interval);

        //加载不同样式的布局（单人床/双人床）
        if (!ismDoubleBed()) { //单人床
            tv_hardness_right.setVisibility(View.GONE);
            view_hardness_interval.setVisibility(View.GONE);
        }
        // The light row is hidden for every bed. The right heat and gyromagnetic switches and
        // their dividers are hidden even on a double bed, so only the left switches are visible.
        findViewById(R.id.rl_light).setVisibility(View.GONE); //床没有照明开关
        switch_heat_right.setVisibility(View.GONE);
        switch_gyromagnetic_right.setVisibility(View.GONE);
        view_heat_interval.setVisibility(View.GONE);
        view_gyromagnetic_interval.setVisibility(View.GONE);
        // Starts in the powered-off look until a report says otherwise.
        updateViewByOffline();
    }

    @Override
    public void onClick(View view) {//监听总电源和其它功能模块的点击
        // All taps, including the detail screens, are dropped when the base class says no message
        // can be sent.
        if (!ifCanSendMsg()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_power_switch:  //总电源
                // The power button needs network first, then an online device. A bound user gets
                // the offline dialog, anyone else a toast.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    showToast("请先连接网络");
                    return;
                }
                if (!ismDeviceOnline()) {
                    if (ismBinder()) {
                        showOfflineDialog();
                    } else {
                        showToast("床垫不在线");
                    }
                    return;
                }
                // The UI flips first so publish sends the new value. For example, powerOn false
                // becomes true, and then setPower is sent with true. Swapping these lines would
                // resend the old state.
                handlePower(!powerOn);
                publish(ElectricBedCommandUtil.setPower(getAudioMacAddress(), powerOn));
                break;
            //硬度（左右）
            case R.id.rl_hardness:
                openActivity(BedHardnessActivity.class);
                break;
            //加热（左右）
            case R.id.rl_heat:
                openActivity(HeatActivity.class);
                break;
            //按摩（左右）
            case R.id.rl_gyromagnetic:
                openActivity(GyromagneticActivity.class);
                break;
            case R.id.ll_bedstead: //进入床架
                openActivity(BedSteadActivity.class);
                break;
            case R.id.switch_gyromagnetic_left: //按摩
                // The command negates the last reported flag, not the switch's own checked state.
                // Left and right send the same command.
                publish(ElectricBedCommandUtil.setGyromagneticSwitch(getAudioMacAddress(), !electricBedNodeBean.isGyromagnetic_open()));
                break;
            case R.id.switch_gyromagnetic_right:
                publish(ElectricBedCommandUtil.setGyromagneticSwitch(getAudioMacAddress(), !electricBedNodeBean.isGyromagnetic_open()));
                break;
            case R.id.switch_heat_left: //加热
                publish(ElectricBedCommandUtil.setHeatSwitch(getAudioMacAddress(), !electricBedNodeBean.isHeat_open()));
                break;
            case R.id.switch_heat_right:
                publish(ElectricBedCommandUtil.setHeatSwitch(getAudioMacAddress(), !electricBedNodeBean.isHeat_open()));
                break;
            case R.id.switch_light: //照明开关
                publish(ElectricBedCommandUtil.setLightSwitch(getAudioMacAddress(), !electricBedNodeBean.isLight_open()));
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        iv_power_switch.setOnClickListener(this);
        ll_bedstead.setOnClickListener(this);
        rl_hardness.setOnClickListener(this);
        rl_heat.setOnClickListener(this);
        rl_gyromagnetic.setOnClickListener(this);
        switch_heat_left.setOnClickListener(this);
        switch_heat_right.setOnClickListener(this);
        switch_gyromagnetic_left.setOnClickListener(this);
        switch_gyromagnetic_right.setOnClickListener(this);
        switch_light.setOnClickListener(this);
    }

    /**
     * 设置布局资源ID
     */
    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_bed_control;
    }

    /**
     * 设备离线时，更新界面
     */
    @Override
    protected void updateViewByOffline() {
        // An offline device is shown exactly as powered off: zeroed values and disabled controls.
        handlePower(false);
    }

    /**
     * 通过上报的数据去更新界面
     */
    @Override
    protected void updateViewByReportData(ElectricBedNodeBean electricBedNodeBen) {
        if (electricBedNodeBen == null) {//如果上报数据为空，则直接返回
            return;
        }
        this.electricBedNodeBean = electricBedNodeBen;
        // This reads as powerOn != isPower(), so handlePower runs only on a change. For example,
        // powerOn true with a report of false calls handlePower(false) and clears the controls.
        if (!powerOn == electricBedNodeBen.isPower()) {
            handlePower(electricBedNodeBen.isPower());
        }
        // Values are written only while on. When off, handlePower has already reset them to 0 and
        // grey.
        if (powerOn) {  //如果开着电源
            // The empty-string prefix turns the number into text, so 3 shows as "3".
            tv_hardness_left.setText("" + electricBedNodeBen.getHardness_left());
            tv_hardness_left.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_blue_circle_solid));
            switch_heat_left.setChecked(electricBedNodeBen.isHeat_open());
            switch_gyromagnetic_left.setChecked(electricBedNodeBen.isGyromagnetic_open());
            switch_light.setChecked((electricBedNodeBen.isLight_open()));
            if (ismDoubleBed()) {   //如果是双人床
                tv_hardness_right.setText("" + electricBedNodeBen.getHardness_right());
                tv_hardness_right.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_blue_circle_solid));
            }
        }
    }

    /**
     * Every detail screen gets the current Device under the "Device" extra key.
     */
    private void openActivity(Class clazz) {
        Device device = getDevice();
        Intent intent = new Intent();
        intent.setClass(mActivity, clazz);
        intent.putExtra("Device", device);
        startActivity(intent);
    }

    /**
     * Turning on only re-enables controls and swaps in the active icons. The values themselves
     * come from the next report. Turning off resets the hardness to 0 with a grey circle, and
     * unchecks and disables every switch.
     */
    private void handlePower(boolean isPower) {
        powerOn = isPower;
        iv_power_switch.setImageResource(powerOn ? R.drawable.icon_power_on : R.drawable.icon_power_off);
        if (powerOn) {
            hardness_iv.setImageResource(R.drawable.bed_gasbag_able);
            heat_iv.setImageResource(R.drawable.bed_heat_able);
            gyromagnetic_iv.setImageResource(R.drawable.bed_gasbag_able);
            light_iv.setImageResource(R.drawable.bed_gasbag_able);
            switch_heat_left.setEnabled(true);
            switch_gyromagnetic_left.setEnabled(true);
            switch_light.setEnabled(true);
            // Right-side switches are touched only for a double bed, even though they are hidden.
            if (ismDoubleBed()) {
                switch_heat_right.setEnabled(true);
                switch_gyromagnetic_right.setEnabled(true);
            }
            ll_bedstead.setEnabled(true);
            rl_hardness.setEnabled(true);
            rl_heat.setEnabled(true);
            rl_gyromagnetic.setEnabled(true);

        } else {
            tv_hardness_left.setText("" + 0);
            tv_hardness_left.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_gray_circle_solid));
            switch_heat_left.setChecked(false);
            switch_heat_left.setEnabled(false);
            switch_gyromagnetic_left.setChecked(false);
            switch_gyromagnetic_left.setEnabled(false);
            switch_light.setChecked(false);
            switch_light.setEnabled(false);
            hardness_iv.setImageResource(R.drawable.bed_gasbag_unable);
            heat_iv.setImageResource(R.drawable.bed_heat_unable);
            gyromagnetic_iv.setImageResource(R.drawable.bed_gasbag_unable);
            light_iv.setImageResource(R.drawable.bed_gasbag_unable);
            if (ismDoubleBed()) {
                tv_hardness_right.setText("" + 0);
                tv_hardness_right.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_gray_circle_solid));
                switch_heat_right.setChecked(false);
                switch_heat_right.setEnabled(false);
                switch_gyromagnetic_right.setChecked(false);
                switch_gyromagnetic_right.setEnabled(false);
            }
            ll_bedstead.setEnabled(false);
            rl_hardness.setEnabled(false);
            rl_heat.setEnabled(false);
            rl_gyromagnetic.setEnabled(false);
        }
    }

}
