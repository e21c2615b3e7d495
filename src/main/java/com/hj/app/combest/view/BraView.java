/*
 * Renders a device control panel with eight numbered modes, a countdown, battery status, time and
 * strength settings, and tip texts. A tap on a mode row passes onClick's connection and rate
 * checks and reaches changeMode. changeMode toggles or switches currentMode, tells the
 * OnSetChangeListener, and calls updateMode to refresh the icons, animation, intro text and usage
 * tracking. The countdown lives in myTimeCount: startTime, stopTime and restoreTime replace or
 * clear it, and when it ends it sets the mode back to 0. isConnectedControl picks between battery
 * display plus usage tracking when true, and tap throttling when false.
 */
package com.hj.app.combest.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.device.bra.BraUsageTracker;
import com.hj.app.combest.device.bra.ModeCodes;
import com.hj.app.combest.ui.device.bra.BraAnimUtil;
import com.hj.app.combest.ui.dialog.BraSettingDialog;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.ToastUtil2;

public class BraView extends LinearLayout implements View.OnClickListener, ModeCodes {

    /**
     * Battery readings strictly below this show the low-battery icon, so a reading of exactly 20
     * hides it.
     */
    private static final int LOW_BATTERY_LIMIT = 20;
    /**
     * Minimum gap in milliseconds between two accepted taps, enforced only while
     * isConnectedControl is false.
     */
    private static final long MIN_CONTROL_INTERVAL_TIME = 500;

    private TextView tv_connect_state;
    private TextView tv_mode_introduce;
    private BatteryView battery_view;
    private ImageView iv_battery_low;
    private ImageView iv_battery_charging;
    private ImageView iv_anim;
    
    private LinearLayout ll_time;
    private TextView tv_time_residue;
    private TextView tv_time_total;

    private LinearLayout ll_mode_dredge;
    private ImageView iv_mode_dredge;
    private TextView tv_mode_dredge;

    private LinearLayout ll_mode_physiotherapy;
    private ImageView iv_mode_physiotherapy;
    private TextView tv_mode_physiotherapy;

    private LinearLayout ll_mode_tall_and_straight;
    private ImageView iv_mode_tall_and_straight;
    private TextView tv_mode_tall_and_straight;

    private LinearLayout ll_mode_chest_enlarge;
    private ImageView iv_mode_chest_enlarge;
    private TextView tv_mode_chest_enlarge;

    private LinearLayout ll_mode_point_massage;
    private ImageView iv_mode_point_massage;
    private TextView tv_mode_point_massage;

    private LinearLayout ll_mode_massage;
    private ImageView iv_mode_massage;
    private TextView tv_mode_massage;

    private LinearLayout ll_mode_pull_through;
    private ImageView iv_mode_pull_through;
    private TextView tv_mode_pull_through;

    private LinearLayout ll_mode_decompress;
    private ImageView iv_mode_decompress;
    private TextView tv_mode_decompress;

    private LinearLayout ll_count_down;

    private LinearLayout ll_strength_level;
    private ImageView iv_strength_level;
    private TextView tv_strength_level;
    
    private LinearLayout ll_auth_control_tip;
    private TextView tv_auth_control_tip;

    /**
     * Running countdown, or null when none. startTime and restoreTime call stopTime before
     * assigning, so at most one timer writes the remaining-time label.
     */
    private MyTimeCount myTimeCount;
    private Context mContext;
    /**
     * Same object as mContext, cast once in init; used for the setting dialogs and the too-fast
     * toast.
     */
    private Activity mActivity;

    private BraAnimUtil braAnimUtil;

    private int color_select;
    private int color_unselect;

    /**
     * When true, battery updates are shown, mode switches go to BraUsageTracker and taps are not
     * throttled. When false, battery updates are dropped and taps closer than
     * MIN_CONTROL_INTERVAL_TIME are refused. The not-connected toast text also depends on it.
     */
    private boolean isConnectedControl = true;
    /**
     * Set by setConnectState; while false, every tap is refused with a toast before any other
     * check.
     */
    private boolean isConnected = false;
    /**
     * Code of the running mode, 1 to 8, or 0 when stopped; onClick, changeMode and the dialogs all
     * read it.
     */
    private int currentMode = 0;

    private OnSetChangeListener onSetChangeListener;
    /**
     * Time of the last throttled tap in milliseconds; 0 means none seen yet, so the first tap is
     * always accepted.
     */
    private long lastControlTime;

    public BraView(Context context) {
        super(context);
        init(context);
    }

    public BraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. BraAnimUtil is built
     * last because it needs iv_anim, which initViews looks up only after the layout is inflated.
     */
    private void init(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_bra, this);
        initViews();
        initListener();
        color_select = context.getResources().getColor(R.color.color_C72A6B);
        color_unselect = context.getResources().getColor(R.color.color_5B5B5B);
        braAnimUtil = new BraAnimUtil(iv_anim);
    }

    private void initViews() {
        tv_connect_state = findViewById(R.id.tv_connect_state);

        tv_mode_introduce = findViewById(R.id.tv_mode_introduce);

        battery_view = findViewById(R.id.battery_view);

        iv_battery_low = findViewById(R.id.iv_battery_low);
        iv_battery_charging = findViewById(R.id.iv_battery_charging);

        iv_anim = findViewById(R.id.iv_anim);

        ll_time = findViewById(R.id.ll_time);
        
        tv_time_residue = findViewById(R.id.tv_time_residue);

        tv_time_total = findViewById(R.id.tv_time_total);

        ll_mode_dredge = findViewById(R.id.ll_mode_dredge);

        ll_mode_physiotherapy = findViewById(R.id.ll_mode_physiotherapy);

        ll_mode_tall_and_straight = findViewById(R.id.ll_mode_tall_and_straight);

        ll_mode_chest_enlarge = findViewById(R.id.ll_mode_chest_enlarge);

        ll_mode_point_massage = findViewById(R.id.ll_mode_point_massage);

        ll_mode_massage = findViewById(R.id.ll_mode_massage);

        ll_mode_pull_through = findViewById(R.id.ll_mode_pull_through);

        ll_mode_decompress = findViewById(R.id.ll_mode_decompress);

        iv_mode_dredge = findViewById(R.id.iv_mode_dredge);
        iv_mode_physiotherapy = findViewById(R.id.iv_mode_physiotherapy);
        iv_mode_tall_and_straight = findViewById(R.id.iv_mode_tall_and_straight);
        iv_mode_chest_enlarge = findViewById(R.id.iv_mode_chest_enlarge);
        iv_mode_point_massage = findViewById(R.id.iv_mode_point_massage);
        iv_mode_massage = findViewById(R.id.iv_mode_massage);
        iv_mode_pull_through = findViewById(R.id.iv_mode_pull_through);
        iv_mode_decompress = findViewById(R.id.iv_mode_decompress);

        tv_mode_dredge = findViewById(R.id.tv_mode_dredge);
        tv_mode_physiotherapy = findViewById(R.id.tv_mode_physiotherapy);
        tv_mode_tall_and_straight = findViewById(R.id.tv_mode_tall_and_straight);
        tv_mode_chest_enlarge = findViewById(R.id.tv_mode_chest_enlarge);
        tv_mode_point_massage = findViewById(R.id.tv_mode_point_massage);
        tv_mode_massage = findViewById(R.id.tv_mode_massage);
        tv_mode_pull_through = findViewById(R.id.tv_mode_pull_through);
        tv_mode_decompress = findViewById(R.id.tv_mode_decompress);

        ll_count_down = findViewById(R.id.ll_count_down);

        ll_strength_level = findViewById(R.id.ll_strength_level);
        iv_strength_level = findViewById(R.id.iv_strength_level);
        tv_strength_level = findViewById(R.id.tv_strength_level);

        ll_auth_control_tip = findViewById(R.id.ll_auth_control_tip);
        tv_auth_control_tip = findViewById(R.id.tv_auth_control_tip);
    }

    /**
     * All eight mode rows plus the countdown and strength rows share onClick, which tells them
     * apart by view id.
     */
    private void initListener() {
        ll_mode_dredge.setOnClickListener(this);
        ll_mode_physiotherapy.setOnClickListener(this);
        ll_mode_tall_and_straight.setOnClickListener(this);
        ll_mode_chest_enlarge.setOnClickListener(this);
        ll_mode_point_massage.setOnClickListener(this);
        ll_mode_massage.setOnClickListener(this);
        ll_mode_pull_through.setOnClickListener(this);
        ll_mode_decompress.setOnClickListener(this);

        ll_count_down.setOnClickListener(this);
        ll_strength_level.setOnClickListener(this);
    }

    //设置电量显示
    public void setBattery(int battery, int isCharge) {
        // While isConnectedControl is false the call does nothing, so the last shown battery
        // values remain on screen.
        if (isConnectedControl) {
            battery_view.setBattery(battery);
            //电量低的显示
            int low_visible = battery < LOW_BATTERY_LIMIT ? View.VISIBLE : View.GONE;
            // Example: a battery of 15 shows the low icon, while 20 or 45 hides it.
            iv_battery_low.setVisibility(low_visible);

            //充电的显示
            if (isCharge == 1) {
                // isCharge equal to 1 hides the charging icon; any other value, 0 included, shows
                // it.
                iv_battery_charging.setVisibility(GONE);
            } else {
                iv_battery_charging.setVisibility(VISIBLE);
            }
        }
    }

    public void showConnect(String connect) {
        tv_connect_state.setText(connect);
    }

    /**
     * Going offline while a mode runs calls updateMode(0), which stops the countdown and resets
     * the mode views. Unlike a timer finish, the listener is not told.
     */
    public void setConnectState(boolean isConnected) {
        this.isConnected = isConnected;
        if (!isConnected) {
            if (currentMode != 0) {
                updateMode(0);
            }
        }
    }

    /**
     * Only stores the level that the strength dialog opens on; no listener is called and nothing
     * is redrawn.
     */
    public void initStrengthLevel(int strengthLevel) {
        this.strengthLevel = strengthLevel;
    }

    public void setConnectedControl(boolean connectedControl) {
        isConnectedControl = connectedControl;
    }

    public void showAuthControl(boolean show) {
        int visible = show ? VISIBLE : GONE;
        ll_auth_control_tip.setVisibility(visible);
    }

    /**
     * Only the battery bar is hidden; the low and charging icons keep whatever visibility they
     * had.
     */
    public void hideBattery() {
        battery_view.setVisibility(GONE);
    }

    public void hideCountDown() {
        ll_count_down.setVisibility(GONE);
        ll_time.setVisibility(GONE);
    }

    /**
     * Mode 0 and any code outside 1 to 8 take the default branch, which hides the tip panel and
     * leaves the text empty. Known codes only set the text and leave visibility to
     * showAuthControl.
     */
    public void showAuthControlTip(int mode) {
        String tip = "";
        switch (mode) {

            default:
                showAuthControl(false);
                break;

            case 1:
                tip = mContext.getResources().getString(R.string.control_tips_mode_dredge);
                break;

            case 8:
                tip = mContext.getResources().getString(R.string.control_tips_mode_physiotherapy);
                break;

            case 2:
                tip = mContext.getResources().getString(R.string.control_tips_mode_tall_and_straight);
                break;

            case 3:
                tip = mContext.getResources().getString(R.string.control_tips_mode_chest_enlarge);
                break;

            case 7:
                tip = mContext.getResources().getString(R.string.control_tips_mode_point_massage);
                break;

            case 6:
                tip = mContext.getResources().getString(R.string.control_tips_mode_massage);
                break;

            case 5:
                tip = mContext.getResources().getString(R.string.control_tips_mode_pull_through);
                break;

            case 4:
                tip = mContext.getResources().getString(R.string.control_tips_mode_decompress);
                break;
        }

        tip = PhoneValidator.toHalfWidth(tip);

        tv_auth_control_tip.setText(tip);

    }

    /**
     * Mode 0 stops the countdown and clears the auth tip. A nonzero mode starts the countdown only
     * when coming from 0, using the current timeLevel, so switching between two running modes
     * keeps the remaining time. When changeMode calls this, it has already set currentMode and
     * started the timer, so the from-zero check fails and the timer is not restarted.
     */
    public void updateMode(int mode) {
        if (mode == 0) {
            stopTime();
            showAuthControlTip(mode);
        } else {
            if (currentMode == 0) {
                startTime(timeLevel);
            }
        }
        currentMode = mode;
        // The tracker gets the new mode and the current level only while isConnectedControl is
        // true.
        if (isConnectedControl) {
            BraUsageTracker.switchMode(currentMode, timeLevel);
        }
        updateModeView(mode);
        updateModeAnim(mode);
        updateModeTips(mode);
    }

    private void updateModeAnim(int mode) {
        braAnimUtil.setMode(mode);
    }

    /**
     * Each row is compared with mode on its own, so 0 or an unknown code draws all eight rows
     * unselected.
     */
    public void updateModeView(int mode) {
        tv_mode_dredge.setTextColor(mode == 1 ? color_select : color_unselect);
        iv_mode_dredge.setImageResource(mode == 1 ? R.drawable.icon_mode_dredge_checked : R.drawable.icon_mode_dredge_unchecked);

        tv_mode_physiotherapy.setTextColor(mode == 8 ? color_select : color_unselect);
        iv_mode_physiotherapy.setImageResource(mode == 8 ? R.drawable.icon_mode_physiotherapy_checked : R.drawable.icon_mode_physiotherapy_unchecked);

        tv_mode_tall_and_straight.setTextColor(mode == 2 ? color_select : color_unselect);
        iv_mode_tall_and_straight.setImageResource(mode == 2 ? R.drawable.icon_mode_tall_and_straight_checked : R.drawable.icon_mode_tall_and_straight_unchecked);

        tv_mode_chest_enlarge.setTextColor(mode == 3 ? color_select : color_unselect);
        iv_mode_chest_enlarge.setImageResource(mode == 3 ? R.drawable.icon_mode_chest_enlarge_checked : R.drawable.icon_mode_chest_enlarge_unchecked);

        tv_mode_point_massage.setTextColor(mode == 7 ? color_select : color_unselect);
        iv_mode_point_massage.setImageResource(mode == 7 ? R.drawable.icon_mode_point_massage_checked : R.drawable.icon_mode_point_massage_unchecked);

        tv_mode_massage.setTextColor(mode == 6 ? color_select : color_unselect);
        iv_mode_massage.setImageResource(mode == 6 ? R.drawable.icon_mode_massage_checked : R.drawable.icon_mode_massage_unchecked);

        tv_mode_pull_through.setTextColor(mode == 5 ? color_select : color_unselect);
        iv_mode_pull_through.setImageResource(mode == 5 ? R.drawable.icon_mode_pull_through_checked : R.drawable.icon_mode_pull_through_unchecked);

        tv_mode_decompress.setTextColor(mode == 4 ? color_select : color_unselect);
        iv_mode_decompress.setImageResource(mode == 4 ? R.drawable.icon_mode_decompress_checked : R.drawable.icon_mode_decompress_unchecked);
    }


    /**
     * Any code without its own case, 0 included, falls into case 1 and shows that mode's intro
     * text.
     */
    private void updateModeTips(int mode) {
        String tips = "";
        switch (mode) {

            default:
            case 1:
                tips = mContext.getResources().getString(R.string.tips_mode_dredge);
                break;

            case 8:
                tips = mContext.getResources().getString(R.string.tips_mode_physiotherapy);
                break;

            case 2:
                tips = mContext.getResources().getString(R.string.tips_mode_tall_and_straight);
                break;

            case 3:
                tips = mContext.getResources().getString(R.string.tips_mode_chest_enlarge);
                break;

            case 7:
                tips = mContext.getResources().getString(R.string.tips_mode_point_massage);
                break;

            case 6:
                tips = mContext.getResources().getString(R.string.tips_mode_massage);
                break;

            case 5:
                tips = mContext.getResources().getString(R.string.tips_mode_pull_through);
                break;

            case 4:
                tips = mContext.getResources().getString(R.string.tips_mode_decompress);
                break;
        }

        tips = PhoneValidator.toHalfWidth(tips);

        tv_mode_introduce.setText(tips);
    }


    @Override
    public void onClick(View v) {
        // The toast says Bluetooth is not connected when isConnectedControl is true, and that the
        // device is offline otherwise.
        if (!isConnected) {
            if (isConnectedControl) {
                ToastUtil2.show(mContext, "蓝牙未连接");
            } else {
                ToastUtil2.show(mContext, "设备当前不在线");
            }
            return;
        }

        // This throttle covers every clickable row, the dialog rows included. A refused tap still
        // moves lastControlTime, so steady fast tapping keeps being refused. Example: taps at
        // 1000, 1300 and 1900 ms give gaps of 300 (refused) and 600 (accepted).
        if (!isConnectedControl) {
            long now = System.currentTimeMillis();
            if (lastControlTime == 0) {
                lastControlTime = now;
            } else {
                long delta_control_time = now - lastControlTime;
                if (delta_control_time < MIN_CONTROL_INTERVAL_TIME) {
                    lastControlTime = now;
                    ToastUtil2.showToastRes(mActivity, R.string.operate_too_fast);
                    return;
                } else {
                    lastControlTime = now;
                }
            }
        }

        switch (v.getId()) {

            case R.id.ll_mode_dredge:
                changeMode(1);
                break;

            case R.id.ll_mode_physiotherapy:
                changeMode(8);
                break;

            case R.id.ll_mode_tall_and_straight:
                changeMode(2);
                break;

            case R.id.ll_mode_chest_enlarge:
                changeMode(3);
                break;

            case R.id.ll_mode_point_massage:
                changeMode(7);
                break;

            case R.id.ll_mode_massage:
                changeMode(6);
                break;

            case R.id.ll_mode_pull_through:
                changeMode(5);
                break;

            case R.id.ll_mode_decompress:
                changeMode(4);
                break;

            case R.id.ll_count_down:
                // setClose receives whether no mode is running. The dialog reports a position and
                // a level, and changeTime is given the position.
                BraSettingDialog settingDialog = new BraSettingDialog(mActivity, 1, timeLevel);
                settingDialog.setClose(currentMode == 0);
                settingDialog.setOnLevelChangeListener(new BraSettingDialog.OnLevelChangeListener() {
                    @Override
                    public void onLevelChange(int position, int level) {
                        changeTime(position);
                    }
                });
                settingDialog.show();
                break;

            case R.id.ll_strength_level:

                // The dialog opens on strengthLevel, and, as with the time dialog, the reported
                // position is what gets applied.
                BraSettingDialog levelDialog = new BraSettingDialog(mActivity, 2, strengthLevel);
                levelDialog.setOnLevelChangeListener(new BraSettingDialog.OnLevelChangeListener() {
                    @Override
                    public void onLevelChange(int position, int level) {
                        changeStrengthLevel(position);
                    }
                });
                levelDialog.show();
                break;

            default:
                break;

        }
    }

    /**
     * setTextSize(float) takes scaled pixels, so the strength label becomes 9 sp.
     */
    public void initAuthUser() {
        iv_strength_level.setVisibility(View.GONE);
        tv_strength_level.setTextSize(9);
    }

    /**
     * Each level is 5 minutes, so the default level 3 gives a 15-minute session.
     */
    private final int DEFAULT_TIME_LEVEL = 3;
    private final int DEFAULT_STRENGTH_LEVEL = 3;

    private int timeLevel = DEFAULT_TIME_LEVEL;
    private int strengthLevel = DEFAULT_STRENGTH_LEVEL;

    /**
     * Without a listener nothing happens. Otherwise the listener is told first, then the countdown
     * restarts from the full length of the new level (level 4 gives 20 minutes), and the tracker
     * is renewed with that level.
     */
    private void changeTime(int level) {
        if (onSetChangeListener != null) {
            onSetChangeListener.onTimeChange(level);
            startTime(level);
            BraUsageTracker.renewMode(level);
        }
    }

    /**
     * The listener is told before the field changes; without a listener the new level is dropped.
     */
    private void changeStrengthLevel(int level) {
        if (onSetChangeListener != null) {
            onSetChangeListener.onStrengthChange(level);
            strengthLevel = level;
        }
    }

    /**
     * Without a listener the tap has no effect. Tapping the running mode turns it off (0). Tapping
     * a mode while idle resets timeLevel to 3, starts a 15-minute countdown and sends toStart
     * true. Switching between two modes keeps the countdown and sends toStart false. The listener
     * hears the result before updateMode refreshes the views.
     */
    private void changeMode(int mode) {
        if (onSetChangeListener != null) {
            boolean toStart = false;//从停止模式切换到启动模式
            if (currentMode == mode) {
                currentMode = 0;
                stopTime();
            } else {
                if (currentMode == 0) {
                    toStart = true;
                    timeLevel = DEFAULT_TIME_LEVEL;
                    startTime(timeLevel);
                }
                currentMode = mode;
            }
            onSetChangeListener.onModeChange(currentMode, toStart);
            updateMode(currentMode);
        }
    }

    /**
     * Cancelling first keeps two timers from writing the label. The length is timeLevel times 5
     * minutes: level 3 gives the text 15 minutes, 900 seconds and a 900000 ms timer. The labels
     * are made visible again because stopTime hid them.
     */
    private void startTime(int timeLevel) {
        stopTime();

        this.timeLevel = timeLevel;

        tv_time_total.setText("共" + timeLevel * 5 + "分钟");

        tv_time_residue.setText(DateUtils.formatDuration(60 * 1000 * 5 * timeLevel));

        int secondsInFuture = timeLevel * 5 * 60;
        myTimeCount = new MyTimeCount(secondsInFuture * 1000);

        myTimeCount.start();

        tv_time_total.setVisibility(View.VISIBLE);
        tv_time_residue.setVisibility(VISIBLE);
    }

    /**
     * When no timer is running this leaves the timer alone, but it still resets the remaining-time
     * text and hides both labels.
     */
    private void stopTime() {
        if (myTimeCount != null) {
            myTimeCount.cancel();
            myTimeCount = null;
        }
        tv_time_residue.setText(R.string.original_residue_time);
        tv_time_total.setVisibility(GONE);
        tv_time_residue.setVisibility(GONE);
    }

    public void setOnSetChangeListener(OnSetChangeListener onModeChangeListener) {
        this.onSetChangeListener = onModeChangeListener;
    }

    /**
     * The total label comes from the stored level (level 2 gives 600 s, shown as 10 minutes). The
     * timer runs only for the milliseconds that DateUtils.getRemainingMillis returns for the
     * stored timestamp. currentMode and the tracker are left unchanged.
     */
    public void restoreTime(String record) {
        stopTime();

        int timeLevel = DeviceCacheUtil.getTimeLevel(record);
        long timeStamp = DeviceCacheUtil.getTimeMillis(record);

        long recordRunTime = DateUtils.getRemainingMillis(timeStamp);
        int secondsInFuture = timeLevel * 60 * 5;
        this.timeLevel = timeLevel;

        tv_time_total.setText("共" + secondsInFuture / 60 + "分钟");

        tv_time_residue.setText(DateUtils.formatDuration(recordRunTime));
        myTimeCount = new MyTimeCount(recordRunTime);
        myTimeCount.start();

        tv_time_total.setVisibility(View.VISIBLE);
        tv_time_residue.setVisibility(VISIBLE);
    }

    /**
     * Ticks every INTERVAL_TIME and writes the remaining time to the label. On finish it stops the
     * mode and reports mode 0 with toStart false, so a listener must be set by the time any
     * countdown ends.
     */
    private class MyTimeCount extends CountDownTimer {


        MyTimeCount(long millisInFuture) {
            super(millisInFuture, INTERVAL_TIME);
        }

        @Override
        public void onTick(long time) {
            String hms = DateUtils.formatDuration(time);
            tv_time_residue.setText(hms);
        }

        @Override
        public void onFinish() {
            tv_time_residue.setText(R.string.original_residue_time);
            updateMode(0);
            onSetChangeListener.onModeChange(0, false);
        }
    }

    //倒计时刷新间隔1秒
    private static final long INTERVAL_TIME = 1000;

    /**
     * onModeChange gets 0 when a mode stops, and toStart is true only when a mode starts from
     * idle. The time and strength callbacks receive the dialog position.
     */
    public interface OnSetChangeListener {
        void onModeChange(int mode, boolean toStart);

        void onTimeChange(int timeLevel);

        void onStrengthChange(int strengthLevel);
    }

}
