/*
 * A LinearLayout control panel for an air purifier that shows device state and turns taps into
 * control requests. State comes in through initState (a raw byte frame) or updateView (a node
 * bean). Private setters store the power, lock, sleep, auto, sterilize, wind and timer values and
 * refresh the icons and label colours. onClick reads those stored values to decide whether a tap
 * is allowed, showing a toast when it is not, and otherwise passes the toggled or picked value to
 * ControlListener. Taps never change the stored values; they change only when new device state
 * arrives, so setControlListener must be called before the first accepted tap.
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

import app.text.AirQualityDescriber;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.AirPurifierNodeBean;
import com.hj.app.combest.biz.device.bean.AirQualityBean;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;

public class AirPurifierView extends LinearLayout implements View.OnClickListener {

    //--------------顶部fragment--------------
    private TextView tv_filter_life;// 滤网寿命

    private TextView tv_city_name;// 城市名称
    private TextView tv_city_pm25;// 城市pm2.5
    private TextView tv_city_aqi_level;// 城市空气质量

    private TextView tv_use_suggest;// 使用建议

    private TextView tv_humidity;// 湿度
    private TextView tv_humidity_state;// 湿度状态
    private TextView tv_temperature;// 温度
    private TextView tv_temperature_state;// 温度状态
    private TextView tv_pm25;// pm2.5
    private TextView tv_pm25_state;//pm2.5状态

    private TextView tv_no_water_warning;// 无水时警告

    //---------------底部fragment--------------
    private LinearLayout ll_children_lock;
    private ImageView iv_children_lock;
    private TextView tv_children_lock;

    private LinearLayout ll_sleep;
    private ImageView iv_sleep;
    private TextView tv_sleep;

    private LinearLayout ll_auto;
    private ImageView iv_auto;
    private TextView tv_auto;

    private LinearLayout ll_sterilize;
    private ImageView iv_sterilize;
    private TextView tv_sterilize;

    private TextView tv_set_time;
    private TextView tv_set_wind;

    private ImageView iv_power;

    private Context mContext;
    private Activity mActivity;

    private int color_select;
    private int color_unselect;

    private ControlListener controlListener;

    public AirPurifierView(Context context) {
        super(context);
        init(context);
    }

    public AirPurifierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirPurifierView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context is cast to Activity, so this view must be inflated with an Activity context;
     * that Activity is later the parent of the picker popups.
     */
    private void init(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_air_purifier, this);
        initViews();
        initListener();

        // Selected and unselected label colours used by the toggle setters below.
        color_select = context.getResources().getColor(R.color.view_performance);
        color_unselect = context.getResources().getColor(R.color.color_5B5B5B);
    }

    private void initListener() {
        ll_children_lock.setOnClickListener(this);
        ll_sleep.setOnClickListener(this);
        ll_auto.setOnClickListener(this);
        ll_sterilize.setOnClickListener(this);

        tv_set_time.setOnClickListener(this);
        tv_set_wind.setOnClickListener(this);

        iv_power.setOnClickListener(this);
    }

    private void initViews() {
        tv_filter_life = findViewById(R.id.tv_filter_life);// 滤网寿命

        tv_city_name = findViewById(R.id.tv_city_name);// 城市名称
        tv_city_pm25 = findViewById(R.id.tv_city_pm25);// 城市pm2.5
        tv_city_aqi_level = findViewById(R.id.tv_city_aqi_level);// 城市空气质量

        tv_use_suggest = findViewById(R.id.tv_use_suggest);// 使用建议

        tv_humidity = findViewById(R.id.tv_humidity);// 湿度
        tv_humidity_state = findViewById(R.id.tv_humidity_state);// 湿度状态
        tv_temperature = findViewById(R.id.tv_temperature);// 温度
        tv_temperature_state = findViewById(R.id.tv_temperature_state);// 温度状态
        tv_pm25 = findViewById(R.id.tv_pm25);// pm2.5
        tv_pm25_state = findViewById(R.id.tv_pm25_state);//pm2.5状态

        tv_no_water_warning = findViewById(R.id.tv_no_water_warning);// 无水时警告

        ll_children_lock = findViewById(R.id.ll_children_lock);
        iv_children_lock = findViewById(R.id.iv_children_lock);
        tv_children_lock = findViewById(R.id.tv_children_lock);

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
     * Local mirror of device state. It is written only by the setters fed from initState or
     * updateView, and onClick sends the negation or a new pick based on it.
     */
    private boolean power = false;
    private boolean auto = false;
    private boolean sleep = false;
    private boolean lock = false;
    private boolean sterilize = false;
    private int windLevel = 0;
    private int timeOff = 0;

    @Override
    public void onClick(View v) {
        // Checks run left to right and stop at the first failure, so only one toast appears. For
        // example, when the device is off and locked, only the power-off message shows. Power must
        // be on for every button except power itself.
        switch (v.getId()) {
            case R.id.ll_children_lock:
                // The child lock can be toggled while locked, which is how it is released, but not
                // while sleeping.
                if (!isPower() || isSleep()) return;
                controlListener.setLock(!lock);
                break;

            case R.id.ll_sleep:
                // Sleep and auto stay available in sleep mode so sleep can be turned off, but they
                // are blocked by the lock.
                if (!isPower() || isLock()) return;
                controlListener.setSleep(!sleep);
                break;

            case R.id.ll_auto:
                if (!isPower() || isLock()) return;
                controlListener.setAuto(!auto);
                break;

            case R.id.ll_sterilize:
                // Sterilize, timer and wind all need power on, no lock and no sleep.
                if (!isPower() || isLock() || isSleep()) return;
                controlListener.setSterilize(!sterilize);
                break;

            case R.id.tv_set_time:
                if (!isPower() || isLock() || isSleep()) return;
                // Timer picker with a range of 0 to 12, preselected to the current timeOff. A
                // request is sent only when the picked value differs, so confirming the current
                // value does nothing.
                new HeightPickerPopWindow.Builder(mActivity, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        if (timeOff != height) controlListener.setTimeOff(height);
                    }
                }).minHeight(0).maxHeight(12).heightChose(timeOff).build().showPopWin(mActivity);
                break;

            case R.id.tv_set_wind:
                if (!isPower() || isLock() || isSleep()) return;
                // Wind picker with a range of 0 to 4, preselected to windLevel. As with the timer,
                // an unchanged pick sends nothing.
                new HeightPickerPopWindow.Builder(mActivity, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        if (height != windLevel) controlListener.setWindLevel(height);
                    }
                }).minHeight(0).maxHeight(4).heightChose(windLevel).build().showPopWin(mActivity);
                break;

            case R.id.iv_power:
                // Power is allowed while the device is off, but not while it is locked.
                if (isLock()) return;
                controlListener.setPower(!power);
                break;

        }
    }

    /**
     * Returns true when powered. When it is off, it also shows a toast, so these checks have side
     * effects and are not plain getters.
     */
    private boolean isPower() {
        if (!power) {
            showMsg("设备处于关机状态");
            return false;
        } else
            return true;
    }

    /**
     * Returns true and shows a toast when locked.
     */
    private boolean isLock() {
        if (lock) {
            showMsg("设备已锁定");
            return true;
        } else
            return false;
    }

    /**
     * Returns true and shows a toast when in sleep mode.
     */
    private boolean isSleep() {
        if (sleep) {
            showMsg("设备处于睡眠状态");
            return true;
        } else
            return false;
    }

    private void showMsg(String s) {
        ToastUtil2.showToast(mContext, s);
    }

    /**
     * Reads a frame of at least 17 bytes, with indices up to 16. Flags count as on only when the
     * byte is exactly 0x01. Bytes are signed, so values of 0x80 and above reach the int setters as
     * negative numbers. The sleep and auto flags and the PM2.5 text are not set here.
     */
    public void initState(byte[] data) {
        setPowerState(data[4] == 0x01);
        setTimeOff(data[6]);
        setChildrenLock(data[7] == 0x01);
        setWindLevel(data[8]);
        setSterilize(data[10] == 0x01);
        setNoWaterWarning(data[11] == 0x01);
        setTemperature(data[12]);
        setHumidity(data[13]);
        setFilterLife(data[16]);
        // Advice is built from humidity (byte 13) and a 16-bit PM2.5 value, with byte 14 as the
        // high byte and byte 15 masked as unsigned low. For example, 0x01 and 0x2C give 256 + 44 =
        // 300. Byte 14 is not masked, so a high byte of 0x80 or above sign-extends to a negative
        // value.
        tv_use_suggest.setText(AirQualityDescriber.describeEnvironmentAdvice(data[13],//湿度
                (data[14] << 8) | (data[15] & 0xff)));
    }

    // 城市天气数据回调
    public void setCityAQI(AirQualityBean bean) {
        // A null bean leaves the city fields unchanged.
        if (bean == null) return;
        // Removes every occurrence of the character 市 from the city name, not just a trailing one.
        tv_city_name.setText((bean.getCity().replaceAll("市", "")));
        // The int cast truncates toward zero, so 35.8 displays as 35.
        tv_city_pm25.setText(String.valueOf((int) bean.getPM2_5()));
        tv_city_aqi_level.setText(bean.getQuality());
    }


    /**
     * Each setter stores the flag first and then swaps the icon, so onClick always gates on the
     * value that is currently displayed.
     */
    private void setPowerState(boolean power) {
        this.power = power;
        iv_power.setImageResource(power ? R.drawable.icon_purifier_power_on : R.drawable.icon_purifier_power_off);
    }

    private void setAuto(boolean auto) {
        this.auto = auto;
        iv_auto.setImageResource(auto ? R.drawable.icon_auto_on : R.drawable.icon_auto_off);
        tv_auto.setTextColor(auto ? color_select : color_unselect);
    }

    private void setChildrenLock(boolean lock) {
        this.lock = lock;
        iv_children_lock.setImageResource(lock ? R.drawable.icon_lock_on : R.drawable.icon_lock_off);
        tv_children_lock.setTextColor(lock ? color_select : color_unselect);
    }

    private void setSterilize(boolean sterilize) {
        this.sterilize = sterilize;
        iv_sterilize.setImageResource(sterilize ? R.drawable.icon_sterilize_on : R.drawable.icon_sterilize_off);
        tv_sterilize.setTextColor(sterilize ? color_select : color_unselect);
    }

    private void setSleep(boolean sleep) {
        this.sleep = sleep;
        iv_sleep.setImageResource(sleep ? R.drawable.icon_sleep_on : R.drawable.icon_sleep_off);
        tv_sleep.setTextColor(sleep ? color_select : color_unselect);
    }

    /**
     * Shown as the signed decimal value of the byte.
     */
    private void setFilterLife(byte filterLife) {
        tv_filter_life.setText(String.valueOf(filterLife));
    }

    private void setTemperature(int temperature) {
        tv_temperature.setText(String.valueOf(temperature));
        tv_temperature_state.setText(AirQualityDescriber.describeTemperature(temperature));
    }

    private void setHumidity(int humidity) {
        tv_humidity.setText(String.valueOf(humidity));
        tv_humidity_state.setText(AirQualityDescriber.describeHumidity(humidity));
    }

    private void setPm25(int pm25) {
        tv_pm25.setText(String.valueOf(pm25));
        tv_pm25_state.setText(AirQualityDescriber.describePm25(pm25));
    }

    private void setNoWaterWarning(boolean noWaterWarning) {
        // INVISIBLE keeps the warning's space in the layout, so nearby views do not shift when it
        // toggles.
        tv_no_water_warning.setVisibility(noWaterWarning ? VISIBLE : INVISIBLE);
    }

    /**
     * Stored only, not displayed. It is used as the timer picker's default and to skip sending
     * unchanged picks.
     */
    private void setTimeOff(int timeOff) {
        this.timeOff = timeOff;
    }

    /**
     * Stored only. It serves as the wind picker's default and suppresses unchanged requests.
     */
    private void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    /**
     * Replaces every mirrored flag, including auto and sleep, which initState does not touch. The
     * no-water warning, filter life and advice text are left as they were.
     */
    public void updateView(AirPurifierNodeBean nodeBean) {
        setPowerState(nodeBean.isPower());
        setAuto(nodeBean.isAuto());
        setSleep(nodeBean.isSleep());
        setChildrenLock(nodeBean.isChildLock());
        setSterilize(nodeBean.isUv());
        setTemperature(nodeBean.getTemp());
        setHumidity(nodeBean.getHumi());
        setPm25(nodeBean.getPm25());
        setWindLevel(nodeBean.getSpeed());
        setTimeOff(nodeBean.getTiming());
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Receives the requested new value for each control. The panel shows the change only after the
     * device state returns through initState or updateView.
     */
    public interface ControlListener {
        void setLock(boolean lock);

        void setSleep(boolean sleep);

        void setAuto(boolean auto);

        void setSterilize(boolean sterilize);

        void setTimeOff(int timeOff);

        void setWindLevel(int windLevel);

        void setPower(boolean power);
    }
}
