/*
 * Renders an air purifier's status from a device state byte array and turns taps on its controls
 * into requests through ControlListener. initState decodes fixed byte positions into fields such
 * as power, mode, lock, anion, sterilize, wind level and timer, and sets their icons and texts.
 * onClick reads those fields to guard each control and to work out the requested value, but never
 * changes them itself, so the display changes only when initState is called again with the
 * device's next state. City air quality from setCityAQI is shown separately. The context must be
 * an Activity, and setControlListener must be called before any control is tapped.
 */
package com.hj.app.combest.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.AirQualityBean;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;

import app.text.AirQualityDescriber;

public class PurifierView extends LinearLayout implements View.OnClickListener {

    /**
     * Label colours for active and inactive features, read in init and applied by the setters that
     * initState calls.
     */
    private int color_select;
    private int color_unselect;
    private ControlListener controlListener;
    private ImageView iv_anion;
    private ImageView iv_auto;
    private ImageView iv_children_lock;
    private ImageView iv_power;
    private ImageView iv_sleep;
    private ImageView iv_sterilize;
    private LinearLayout ll_anion;
    private LinearLayout ll_auto;
    private LinearLayout ll_children_lock;
    private LinearLayout ll_sleep;
    private LinearLayout ll_sterilize;
    private Activity mActivity;
    private Context mContext;
    /**
     * Mode held before the latest mode change; it starts at 0 and is sent back when sleep is left.
     */
    private byte preMode;
    private TextView tv_anion;
    private TextView tv_auto;
    private TextView tv_children_lock;
    private TextView tv_city_aqi_level;
    private TextView tv_city_name;
    private TextView tv_city_pm25;
    private TextView tv_filter_life;
    private TextView tv_humidity;
    private TextView tv_humidity_state;
    private TextView tv_no_water_warning;
    private TextView tv_pm25;
    private TextView tv_pm25_state;
    private TextView tv_set_time;
    private TextView tv_set_wind;
    private TextView tv_sleep;
    private TextView tv_sterilize;
    private TextView tv_temperature;
    private TextView tv_temperature_state;
    private TextView tv_use_suggest;

    /**
     * Defaults used until initState runs: off, unlocked, features off, mode 0, wind level 1, timer
     * 0.
     */
    private boolean power = false;
    private boolean lock = false;
    private boolean anion = false;
    private boolean sterilize = false;
    private byte mode = 0;
    private int windLevel = 1;
    private int timeOff = 0;

    public PurifierView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The cast throws ClassCastException for a non-Activity context; inflating has to come before
     * initViews, since findViewById searches the inflated children.
     */
    private void init(Context context) {
        this.mContext = context;
        this.mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_purifier, this);
        initViews();
        initListener();
        color_select = context.getResources().getColor(R.color.view_performance);
        color_unselect = context.getResources().getColor(R.color.color_5B5B5B);
    }

    private void initListener() {
        ll_children_lock.setOnClickListener(this);
        ll_anion.setOnClickListener(this);
        ll_sleep.setOnClickListener(this);
        ll_auto.setOnClickListener(this);
        ll_sterilize.setOnClickListener(this);
        tv_set_time.setOnClickListener(this);
        tv_set_wind.setOnClickListener(this);
        iv_power.setOnClickListener(this);
    }

    private void initViews() {
        tv_filter_life = findViewById(R.id.tv_filter_life);
        tv_city_name = findViewById(R.id.tv_city_name);
        tv_city_pm25 = findViewById(R.id.tv_city_pm25);
        tv_city_aqi_level = findViewById(R.id.tv_city_aqi_level);
        tv_use_suggest = findViewById(R.id.tv_use_suggest);

        tv_humidity = findViewById(R.id.tv_humidity);
        tv_humidity_state = findViewById(R.id.tv_humidity_state);
        tv_temperature = findViewById(R.id.tv_temperature);
        tv_temperature_state = findViewById(R.id.tv_temperature_state);
        tv_pm25 = findViewById(R.id.tv_pm25);
        tv_pm25_state = findViewById(R.id.tv_pm25_state);
        tv_no_water_warning = findViewById(R.id.tv_no_water_warning);
        ll_children_lock = findViewById(R.id.ll_children_lock);
        iv_children_lock = findViewById(R.id.iv_children_lock);
        tv_children_lock = findViewById(R.id.tv_children_lock);
        ll_anion = findViewById(R.id.ll_anion);
        iv_anion = findViewById(R.id.iv_anion);
        tv_anion = findViewById(R.id.tv_anion);
        ll_sleep = findViewById(R.id.ll_sleep);
        iv_sleep = findViewById(R.id.iv_sleep);
        tv_sleep = findViewById(R.id.tv_sleep);
        ll_auto = findViewById(R.id.ll_auto);
        iv_auto = findViewById(R.id.iv_auto);
        tv_auto = findViewById(R.id.tv_auto);
        ll_sterilize = findViewById(R.id.ll_sterilize);
        iv_sterilize = findViewById(R.id.iv_sterilize);
        tv_sterilize = findViewById(R.id.tv_sterilize);
        tv_set_time = findViewById(R.id.tv_set_time);
        tv_set_wind = findViewById(R.id.tv_set_wind);
        iv_power = findViewById(R.id.iv_power);
    }

    /**
     * Each guard shows a toast only when it blocks; in onClick they are joined with ||, so only
     * the first failing one toasts, e.g. a device that is both off and locked shows only the power
     * message.
     */
    private boolean isLock() {
        if (lock) {
            showMsg("设备已锁定");
            return true;
        }
        return false;
    }

    private boolean isPower() {
        if (!power) {
            showMsg("设备处于关机状态");
            return false;
        }
        return true;
    }

    private boolean isSleep() {
        if (mode == 2) {
            showMsg("设备处于睡眠状态");
            return true;
        }
        return false;
    }

    public PurifierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PurifierView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setAnion(boolean anion) {
        this.anion = anion;
        iv_anion.setImageResource(anion ? R.drawable.icon_anion_on : R.drawable.icon_anion_off);
        tv_anion.setTextColor(anion ? color_select : color_unselect);
    }

    private void setChildrenLock(boolean lock) {
        this.lock = lock;
        iv_children_lock.setImageResource(lock ? R.drawable.icon_lock_on : R.drawable.icon_lock_off);
    }

    private void setFilterLife(byte percent) {
        // Shows the filter byte as a plain number.
        tv_filter_life.setText(String.valueOf(percent));
    }

    private void setHumidity(byte humidity) {
        tv_humidity.setText(String.valueOf(humidity));
        tv_humidity_state.setText(AirQualityDescriber.describeHumidity(humidity));
    }

    /**
     * The mode before the latest change is kept so leaving sleep mode can return to it; a refresh
     * with the same mode keeps it. Mode 1 lights the auto control and mode 2 lights the sleep
     * control.
     */
    private void setMode(byte mode) {
        // E.g. in auto (1) the device reports sleep (2): preMode becomes 1, another report of 2
        // leaves it at 1, and tapping sleep then asks for mode 1.
        if (mode != this.mode) preMode = this.mode;
        this.mode = mode;
        this.iv_auto.setImageResource(mode == 1 ? R.drawable.icon_auto_on : R.drawable.icon_auto_off);
        tv_auto.setTextColor(mode == 1 ? color_select : color_unselect);
        this.iv_sleep.setImageResource(mode == 2 ? R.drawable.icon_sleep_on : R.drawable.icon_sleep_off);
        tv_sleep.setTextColor(mode == 2 ? color_select : color_unselect);
    }

    private void setNoWaterWarning(boolean warn) {
        // INVISIBLE keeps the warning's space in the layout, so nothing around it shifts when it
        // toggles.
        tv_no_water_warning.setVisibility(warn ? VISIBLE : INVISIBLE);
    }

    /**
     * Big-endian 16-bit value with the low byte masked to 0–255: high 0x01 and low 0xC8 give 256 +
     * 200 = 456, where the unmasked low byte would add −56.
     */
    private void setPm25(byte highByte, byte lowByte) {
        int pm25 = highByte << 8 | (lowByte & 0xFF);
        tv_pm25.setText(String.valueOf(pm25));
        tv_pm25_state.setText(AirQualityDescriber.describePm25(pm25));
    }

    private void setPowerState(boolean powerState) {
        this.power = powerState;
        iv_power.setImageResource(powerState ? R.drawable.icon_purifier_power_on : R.drawable.icon_purifier_power_off);
    }

    private void setSterilize(boolean sterilize) {
        this.sterilize = sterilize;
        iv_sterilize.setImageResource(sterilize ? R.drawable.icon_sterilize_on : R.drawable.icon_sterilize_off);
        tv_sterilize.setTextColor(sterilize ? color_select : color_unselect);
    }

    private void setTemperature(byte temperature) {
        tv_temperature.setText(String.valueOf(temperature));
        tv_temperature_state.setText(AirQualityDescriber.describeTemperature(temperature));
    }

    /**
     * Stored only as the timer picker's starting value and for its change check; no view shows it.
     */
    private void setTimeOff(byte timeOff) {
        this.timeOff = timeOff;
    }

    /**
     * The byte is 0-based and stored 1-based, e.g. 0 → 1, to match the wind picker's 1–4 range.
     */
    private void setWindLevel(byte windLevel) {
        this.windLevel = windLevel + 1;
    }

    private void showMsg(String msg) {
        ToastUtil2.showToast(mContext, msg);
    }

    /**
     * Reads bytes 4 to 16 (13 fields), so the array needs at least 17 entries or an
     * ArrayIndexOutOfBoundsException is thrown; bytes 0–3 are not read.
     */
    public void initState(byte[] states) {
        setPowerState(states[4] == 1);
        setMode(states[5]);
        setTimeOff(states[6]);
        setChildrenLock(states[7] == 1);
        setWindLevel(states[8]);
        setAnion(states[9] == 1);
        setSterilize(states[10] == 1);
        setNoWaterWarning(states[11] == 1);
        setTemperature(states[12]);
        setHumidity(states[13]);
        setPm25(states[14], states[15]);
        setFilterLife(states[16]);
        // The advice uses the humidity byte and the PM2.5 value built the same way as in setPm25.
        tv_use_suggest.setText(AirQualityDescriber.describeEnvironmentAdvice(states[13], states[14] << 8 | (states[15] & 0XFF)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Power is blocked only by the lock, so it can be switched on while off.
            case R.id.iv_power:
                if (isLock()) break;
                controlListener.setPower(!power);
                break;
            case R.id.ll_anion:
                // Features other than power need the device on, unlocked and out of sleep, and
                // each sends the opposite of its current field.
                if (!isPower() || isLock() || isSleep()) break;
                controlListener.setAnion(!anion);
                break;
            case R.id.ll_auto:
                // Auto toggles between 1 and 0; it is not blocked by sleep, so from sleep (2) it
                // asks for 1 directly.
                if (!isPower() || isLock()) break;
                if (mode != 1) {
                    controlListener.setMode((byte) 1);
                } else {
                    controlListener.setMode((byte) 0);
                }
                break;
            case R.id.ll_children_lock:
                // The lock control is not blocked by the lock itself, so it can be released; it
                // still needs power and no sleep.
                if (!isPower() || isSleep()) break;
                controlListener.setLock(!lock);
                break;
            case R.id.ll_sleep:
                // Not blocked by sleep, so tapping it in sleep mode is how sleep is left.
                if (!isPower() || isLock()) break;
                if (mode != 2) {
                    controlListener.setMode((byte) 2);
                } else {
                    // Leaving sleep restores the mode the device had before it entered sleep.
                    controlListener.setMode(preMode);
                }
                break;
            case R.id.ll_sterilize:
                if (!isPower() || isLock() || isSleep()) break;
                controlListener.setSterilize(!sterilize);
                break;
            case R.id.tv_set_time:
                if (!isPower() || isLock() || isSleep()) break;
                (new HeightPickerPopWindow.Builder(mActivity, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        // Timer picker spans 0–12 hours; the listener is called only when the pick
                        // differs from the stored value.
                        if (timeOff != height) {
                            controlListener.setTimeOff(height);
                        }
                    }
                }).minHeight(0).maxHeight(12).heightChose(timeOff).build()).showPopWin(mActivity);
                break;
            case R.id.tv_set_wind:
                if (!isPower() || isLock() || isSleep()) break;
                (new HeightPickerPopWindow.Builder(mActivity, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        // Picker values 1–4 are compared with the 1-based windLevel, so the
                        // listener receives a level one above the raw state byte.
                        if (height != windLevel) {
                            controlListener.setWindLevel(height);
                        }
                    }
                }).minHeight(1).maxHeight(4).heightChose(windLevel).build()).showPopWin(mActivity);
                break;
        }
    }

    public void setCityAQI(AirQualityBean bean) {
        if (bean != null) {
            // Every "市" character is removed from the city name, PM2.5 is truncated to an int
            // (35.8 → 35), and a null bean leaves the texts as they were.
            tv_city_name.setText(bean.getCity().replaceAll("市", ""));
            tv_city_pm25.setText(String.valueOf((int) bean.getPM2_5()));
            tv_city_aqi_level.setText(bean.getQuality());
        }
    }

    /**
     * Must be set before any tap, because onClick calls it without a null check.
     */
    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Values sent are those onClick works out: mode 0, 1, 2 or preMode, timer 0–12 hours, wind
     * level 1–4.
     */
    public interface ControlListener {
        void setAnion(boolean on);

        void setLock(boolean on);

        void setMode(byte mode);

        void setPower(boolean on);

        void setSterilize(boolean on);

        void setTimeOff(int hours);

        void setWindLevel(int level);
    }
}
