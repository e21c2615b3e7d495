/*
 * Shows an air purifier's state as icons, text colours and readings, and turns taps on its
 * controls into requests to a ControlListener. State enters only through updateView and
 * setOfflineState, which store each flag and refresh its widgets through the private setters. A
 * tap never changes the display itself: onClick asks the listener for the toggled or next value,
 * and the panel changes only when new state is pushed back in. Each tap first passes a network
 * check, then a 500 ms throttle, then power, lock or sleep guards. setControlListener has to be
 * called before the user can tap, since onClick calls the listener directly.
 */
package com.hj.app.combest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.hj.app.combest.bean.AirPurifierNodeBean;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;

import app.text.AirQualityDescriber;

public class AirPurifierViewNew extends LinearLayout implements View.OnClickListener {
    
    /**
     * Milliseconds, compared with the difference between two System.currentTimeMillis readings in
     * onClick.
     */
    private static final long MIN_CONTROL_INTERVAL_TIME = 500; // 最小控制间隔
    
    private Context mContext;
    /**
     * The cast means the view must be created with an Activity context; any other Context throws
     * ClassCastException here.
     */
    private Activity mActivity;
    
    private TextView tv_low_filter;
    private TextView tv_humi;
    private TextView tv_temp;
    private TextView tv_filter_remain;
    private TextView tv_pm25;
    private TextView tv_air_quality;
    private TextView tv_auto;
    private TextView tv_children_lock;
    private TextView tv_sleep;
    private TextView tv_uv;
    private TextView tv_timing;
    private TextView tv_timing_remain;
    private TextView tv_wind_speed;
    
    private ImageView iv_power;
    private ImageView iv_auto;
    private ImageView iv_children_lock;
    private ImageView iv_sleep;
    private ImageView iv_uv;
    private ImageView iv_timing;
    private ImageView iv_wind_speed;
    private ImageView iv_wind_remain1;
    private ImageView iv_wind_remain2;
    private ImageView iv_wind_remain3;
    private ImageView iv_wind_remain4;
    
    private LinearLayout ll_children_lock;
    private LinearLayout ll_sleep;
    private LinearLayout ll_uv;
    private LinearLayout ll_auto;
    
    private RelativeLayout rl_timing;
    private RelativeLayout rl_wind_speed;
    
    /**
     * These fields mirror the last state pushed in by updateView or setOfflineState, and onClick
     * derives each request from them, such as the negation of the current flag.
     */
    private boolean power = false;
    private boolean auto = false;
    private boolean sleep = false;
    private boolean lock = false;
    private boolean uv = false;
    private int windSpeed = 0;
    private int timingRemain = 0;
    
    private int color_select;
    private int color_unselect;
    
    private ControlListener controlListener;
    
    /**
     * Zero means no tap has been seen yet, so the first tap is never throttled.
     */
    private long lastControlTime;
    
    public AirPurifierViewNew(Context context) {
        super(context);
        init(context);
    }
    
    public AirPurifierViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public AirPurifierViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        mActivity = (Activity) mContext;
        // Inflation has to come before initViews and initListener, because findViewById only finds
        // the children added by this inflate.
        LayoutInflater.from(context).inflate(R.layout.view_air_purifier_new, this);
        initViews();
        initListener();
        color_select = context.getResources().getColor(R.color.air_purifier_select_color);
        color_unselect = context.getResources().getColor(R.color.air_purifier_unselect_color);
    }
    
    private void initListener() {
        iv_power.setOnClickListener(this);
        ll_children_lock.setOnClickListener(this);
        ll_sleep.setOnClickListener(this);
        ll_auto.setOnClickListener(this);
        ll_uv.setOnClickListener(this);
        rl_wind_speed.setOnClickListener(this);
        rl_timing.setOnClickListener(this);
    }
    
    private void initViews() {
        tv_low_filter = findViewById(R.id.tv_low_filter);
        tv_pm25 = findViewById(R.id.tv_pm25);
        tv_air_quality = findViewById(R.id.tv_air_quality);
        tv_humi = findViewById(R.id.tv_humi);
        tv_temp = findViewById(R.id.tv_temp);
        tv_filter_remain = findViewById(R.id.tv_filter_remain);
        
        iv_power = findViewById(R.id.iv_power_switch);
        
        ll_children_lock = findViewById(R.id.ll_children_lock);
        iv_children_lock = findViewById(R.id.iv_children_lock);
        tv_children_lock = findViewById(R.id.tv_children_lock);
        
        ll_sleep = findViewById(R.id.ll_sleep);
        iv_sleep = findViewById(R.id.iv_sleep);
        tv_sleep = findViewById(R.id.tv_sleep);
        
        ll_auto = findViewById(R.id.ll_auto);
        iv_auto = findViewById(R.id.iv_auto);
        tv_auto = findViewById(R.id.tv_auto);
        
        ll_uv = findViewById(R.id.ll_uv);
        iv_uv = findViewById(R.id.iv_uv);
        tv_uv = findViewById(R.id.tv_uv);
        
        rl_timing = findViewById(R.id.rl_timing);
        iv_timing = findViewById(R.id.iv_timing);
        tv_timing = findViewById(R.id.tv_timing);
        tv_timing_remain = findViewById(R.id.tv_timing_remain);
        
        rl_wind_speed = findViewById(R.id.rl_wind_speed);
        iv_wind_speed = findViewById(R.id.iv_wind_speed);
        tv_wind_speed = findViewById(R.id.tv_wind_speed);
        iv_wind_remain1 = findViewById(R.id.iv_wind_remain1);
        iv_wind_remain2 = findViewById(R.id.iv_wind_remain2);
        iv_wind_remain3 = findViewById(R.id.iv_wind_remain3);
        iv_wind_remain4 = findViewById(R.id.iv_wind_remain4);
    }
    
    /**
     * Returns true when the child lock is on, showing a toast as it does so. Callers use it to
     * reject a tap.
     */
    private boolean isLock() {
        if (lock) {
            showMsg("设备已锁定");
            return true;
        }
        return false;
    }
    
    /**
     * Unlike isLock and isSleep, this returns true in the allowed case, so callers negate it. A
     * false result also shows a toast.
     */
    private boolean isPower() {
        if (!power) {
            showMsg("设备处于关机状态");
            return false;
        }
        return true;
    }
    
    private boolean isSleep() {
        if (sleep) {
            showMsg("设备处于睡眠状态");
            return true;
        }
        return false;
    }
    
    private void setAuto(boolean auto) {
        this.auto = auto;
        iv_auto.setImageResource(auto ? R.drawable.icon_air_auto_on : R.drawable.icon_air_auto_off);
        tv_auto.setTextColor(auto ? color_select : color_unselect);
    }
    
    private void setChildrenLock(boolean lock) {
        this.lock = lock;
        iv_children_lock.setImageResource(lock ? R.drawable.icon_air_lock_on : R.drawable.icon_air_lock_off);
        tv_children_lock.setTextColor(lock ? color_select : color_unselect);
    }
    
    /**
     * 设置滤网剩余
     *
     * @param remain 滤网剩余（-1表示未知）
     */
    @SuppressLint("DefaultLocale")
    private void setFilterRemain(int remain) {
        // When the value is unknown, the low-filter warning keeps whatever visibility it had
        // before.
        if (remain == -1) {
            tv_filter_remain.setText("--");
        } else {
            tv_filter_remain.setText(String.format("%d%%", remain));
            // The warning shows strictly below 10, so 9 shows it and 10 hides it.
            tv_low_filter.setVisibility(remain < 10 ? VISIBLE : INVISIBLE);
        }
    }
    
    /**
     * 设置湿度
     *
     * @param humi 湿度（-1表示未知）
     */
    @SuppressLint("DefaultLocale")
    private void setHumidity(int humi) {
        if (humi == -1) {
            tv_humi.setText("--");
        } else {
            tv_humi.setText(String.format("%d%%", humi));
        }
    }
    
    /**
     * 设置PM2.5
     *
     * @param pm25 PM2.5（-1表示未知）
     */
    private void setPm25(int pm25) {
        if (pm25 == -1) {
            tv_pm25.setText("--");
            tv_air_quality.setVisibility(INVISIBLE);
        } else {
            tv_pm25.setText(String.valueOf(pm25));
            // Only known readings get a description; for -1 the description label is hidden rather
            // than filled.
            tv_air_quality.setText(AirQualityDescriber.describeAirQuality(pm25));
            tv_air_quality.setVisibility(VISIBLE);
        }
    }
    
    /**
     * 设置关机时的状态
     */
    private void setPowerOffState() {
        // Power and timing are left alone here because updateView has already set both before
        // calling this.
        setAuto(false);
        setSleep(false);
        setChildrenLock(false);
        setUv(false);
        setWindSpeed(0);
        setTemperature(-1);
        setHumidity(-1);
        setPm25(-1);
        setFilterRemain(-1);
    }
    
    private void setPowerState(boolean power) {
        this.power = power;
        iv_power.setImageResource(power ? R.drawable.icon_air_power_on : R.drawable.icon_air_power_off);
        // The timing label reads as timed shutdown while the device is on and timed power-on while
        // it is off.
        tv_timing.setText(power ? "定时关机" : "定时开机");
    }
    
    private void setSleep(boolean sleep) {
        this.sleep = sleep;
        iv_sleep.setImageResource(sleep ? R.drawable.icon_air_sleep_on : R.drawable.icon_air_sleep_off);
        tv_sleep.setTextColor(sleep ? color_select : color_unselect);
    }
    
    /**
     * 设置温度
     *
     * @param temp 温度（-1表示未知）
     */
    @SuppressLint("DefaultLocale")
    private void setTemperature(int temp) {
        if (temp == -1) {
            tv_temp.setText("--");
        } else {
            tv_temp.setText(String.format("%d℃", temp));
        }
    }
    
    private void setTimingRemain(int remain) {
        iv_timing.setImageResource(remain == 0 ? R.drawable.icon_air_timing_off : R.drawable.icon_air_timing_on);
        tv_timing.setTextColor(remain == 0 ? color_unselect : color_select);
        // For example, 3 shows "3H", while 0 clears the text and greys the timing control.
        tv_timing_remain.setText(remain == 0 ? "" : remain + "H");
        this.timingRemain = remain;
    }
    
    private void setUv(boolean uv) {
        this.uv = uv;
        iv_uv.setImageResource(uv ? R.drawable.icon_air_uv_on : R.drawable.icon_air_uv_off);
        tv_uv.setTextColor(uv ? color_select : color_unselect);
    }
    
    private void setWindSpeed(int speed) {
        iv_wind_speed.setImageResource(speed == 0 ? R.drawable.icon_air_wind_off : R.drawable.icon_air_wind_on);
        tv_wind_speed.setTextColor(speed == 0 ? color_unselect : color_select);
        // A speed of n shows the first n bars. Speed 2 shows bars 1 and 2, speed 0 hides all four,
        // and any value of 4 or more shows all four.
        iv_wind_remain1.setVisibility(speed < 1 ? GONE : VISIBLE);
        iv_wind_remain2.setVisibility(speed < 2 ? GONE : VISIBLE);
        iv_wind_remain3.setVisibility(speed < 3 ? GONE : VISIBLE);
        iv_wind_remain4.setVisibility(speed < 4 ? GONE : VISIBLE);
        this.windSpeed = speed;
    }
    
    private void showMsg(String msg) {
        ToastUtil2.showToast(mContext, msg);
    }
    
    @Override
    public void onClick(View view) {
        // The network check runs before the throttle, so a tap rejected for lack of network does
        // not reset the throttle timer.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil2.showToast(mActivity, "请先连接网络");
            return;
        }
        if (lastControlTime == 0) {
            lastControlTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            long dt = now - lastControlTime;
            // The timestamp is updated even when the tap is rejected, so tapping steadily faster
            // than every 500 ms keeps being rejected until the user pauses.
            lastControlTime = now;
            if (dt < MIN_CONTROL_INTERVAL_TIME) {
                ToastUtil2.showToastRes(mActivity, R.string.operate_too_fast);
                return;
            }
        }
        switch (view.getId()) {
            case R.id.iv_power_switch:
                // Power can still be toggled while the device sleeps; only the child lock blocks
                // it.
                if (isLock()) return;
                controlListener.setPower(!power);
                break;
            case R.id.ll_children_lock:
                // Lock does not check isLock, so the lock can be turned off while it is on. It is
                // refused while the device is off or asleep.
                if (!isPower() || isSleep()) return;
                controlListener.setLock(!lock);
                break;
            case R.id.ll_sleep:
                if (!isPower() || isLock()) return;
                controlListener.setSleep(!sleep);
                break;
            case R.id.ll_auto:
                if (!isPower() || isLock()) return;
                controlListener.setAuto(!auto);
                break;
            case R.id.ll_uv:
                if (!isPower() || isLock()) return;
                controlListener.setUv(!uv);
                break;
            case R.id.rl_wind_speed:
                if (!isPower() || isLock()) return;
                // Cycles 1→2→3→4→1. From 0, which the view shows while off, the next request is 1.
                controlListener.setWindSpeed(windSpeed < 4 ? windSpeed + 1 : 1);
                break;
            case R.id.rl_timing:
                // No power check is made, because while off this control schedules a power-on.
                if (isLock()) return;
                new HeightPickerPopWindow.Builder(mActivity, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        // The listener is called only when the chosen hours differ from the
                        // current value, so re-picking the same value sends nothing.
                        if (timingRemain != height) {
                            controlListener.setTimingRemain(height);
                        }
                    }
                }).minHeight(0).maxHeight(12).heightChose(timingRemain).build().showPopWin(mActivity);
                break;
        }
    }
    
    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }
    
    /**
     * 离线状态
     */
    public void setOfflineState() {
        // The toggles and timing are reset, but the last temperature, humidity, PM2.5 and filter
        // readings stay on screen.
        setPowerState(false);
        setAuto(false);
        setChildrenLock(false);
        setSleep(false);
        setUv(false);
        setTimingRemain(0);
        setWindSpeed(0);
    }
    
    /**
     * 更新视图
     *
     * @param node 空气净化器节点
     */
    public void updateView(AirPurifierNodeBean node) {
        // Power is applied first, which sets the timing label text; setTimingRemain then only
        // recolours it and sets the hours.
        setPowerState(node.isPower());
        setTimingRemain(node.getTiming());
        // While off, the node's other values are ignored and every reading shows "--".
        if (node.isPower()) {
            setAuto(node.isAuto());
            setSleep(node.isSleep());
            setChildrenLock(node.isChildLock());
            setUv(node.isUv());
            setWindSpeed(node.getSpeed());
            setTemperature(node.getTemp());
            setHumidity(node.getHumi());
            setPm25(node.getPm25());
            setFilterRemain(node.getFilterRemain());
        } else {
            setPowerOffState();
        }
    }
    
    /**
     * Receives the values the user asked for. The view never applies them itself; the result has
     * to come back through updateView.
     */
    public interface ControlListener {
        void setPower(boolean power);
        
        void setLock(boolean lock);
        
        void setSleep(boolean sleep);
        
        void setAuto(boolean auto);
        
        void setTimingRemain(int remain);
        
        void setUv(boolean uv);
        
        void setWindSpeed(int speed);
    }
}
