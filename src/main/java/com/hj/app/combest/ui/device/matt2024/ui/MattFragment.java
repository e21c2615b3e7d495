/*
 * Shows and controls one side of a mattress, with a gyromagnetic section and a heating section.
 * Device state comes in through EventBus: full snapshots go to updateUI, two-byte single messages
 * go to onSingleDataEvent, and an offline event forces the power to show as off. User taps become
 * MattCmdUtil commands for the chosen side and are sent through the MQTT binder. gyromagneticOpen
 * and warmOpen mirror the switches, gate the picker callbacks and decide what each tap sends.
 * Static timestamps in MattCmdUtil, shared by every instance, discard stale single messages.
 * onAttach must read the arguments, and onCreateView must bind the views, before any event is
 * handled.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiDataBean;
import com.hj.app.combest.ui.device.matt2024.bean.MattressBluFiSingleDataBean;
import com.hj.app.combest.ui.device.matt2024.utils.MattCmdUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.GyromagneticTimePickerPopWindow;
import com.hj.app.combest.view.pop.HeatTempPickerPopWindow;
import com.hj.app.combest.view.pop.HeatTimePickerPopWindow;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MattFragment extends Fragment implements View.OnClickListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Chooses which side's snapshot fields, single-message codes and commands this instance uses.
     * onAttach replaces the default with the argument value.
     */
    private boolean leftBed = true;                 //床位
    private int heatService = 1;                    //加热服务（1、2 时不显示加热）
    private int deviceTypeId = 3;                   //设备类型（8 使用 VIP 布局）

    /**
     * Passed to every MattCmdUtil builder to address the device.
     */
    private String audioMacAddress;
    /**
     * Stays null until setMqttBinder is called. Until then publish drops every command.
     */
    private MqttService.LocalBinder mqttBinder;
    /**
     * Set in onAttach and used for strings, toasts and popups, so those paths need the fragment
     * attached.
     */
    private Activity mActivity;

    /**
     * Changed only by setGyromagneticSwitch. onClick sends its negation as the new switch state,
     * and the duration picker refuses to send while it is false.
     */
    private boolean gyromagneticOpen = false;                       //动磁状态
    private boolean warmOpen = false;                               //加热状态
    /**
     * A flag is true after the user toggles on, or after the device reports the switch open. While
     * it is true, updateUI trusts the reported switch even when remaining time is 0. A snapshot
     * with nonzero remaining time clears it.
     */
    private boolean leftGyromagneticClickToOpen, rightGyromagneticClickToOpen;      //标记动磁是否是手动打开的
    /**
     * Same rule as the gyromagnetic flags, applied to heating.
     */
    private boolean leftHeatClickToOpen, rightHeatClickToOpen;      //标记加热是否是手动打开的


    //颜色(可用)
    private int tv_color_enable;
    /**
     * Resolved once in initColor. setPower and the switch setters choose the enable or disable
     * member of each pair.
     */
    private int bg_color_enable;

    //颜色（禁用）
    private int tv_color_disable;
    private int bg_color_disable;

    /**
     * 动磁
     */
    private LinearLayout gyromagnetic_ll;
    /**
     * On the normal layout this row's background shows power. On the VIP layout (type 8), setPower
     * sets a drawable on gyromagnetic_ll instead.
     */
    private RelativeLayout rl_switch_gyromagnetic;
    private TextView tv_gyromagnetic_settings;
    private TextView tv_gyromagnetic_time_remaining;    //动磁剩余时间
    private CustomSwitch switch_gyromagnetic;
    private RelativeLayout rl_gyromagnetic_time_set;
    private TextView tv_timer_gyromagnetic;             //动磁设置的时间
    private TextView tv_timing1;
    /**
     * Last chosen or reported duration. It is passed to the picker as the preselection and comes
     * from the picker, from commands 7 and 15, and from snapshots.
     */
    private String mGyromagneticTime;

    /**
     * 加热
     */
    private LinearLayout heat_rl;
    private RelativeLayout rl_switch_warm;
    private TextView tv_warm_settings;
    private TextView tv_warm_time_remaining;            //加热剩余时间
    private RelativeLayout rl_warm_temp_set;
    private TextView tv_temp_warm;
    private CustomSwitch switch_warm;
    private RelativeLayout rl_warm_time_set;
    private TextView tv_timer_warm;
    private TextView tv_timing2;
    private TextView tv_timing3;
    /**
     * mHeatTemp always holds one of the HeatTempPickerPopWindow.heatTemps labels when it is set
     * from a snapshot. Both fields preselect their pickers.
     */
    private String mHeatTemp, mHeatTime;

    /**
     * Used when the system recreates the fragment; the fields then come back from the arguments in
     * onAttach.
     */
    public MattFragment() {
        // Required empty public constructor
    }

    /**
     * The values also go into the arguments: fragments rebuilt by the system use the empty
     * constructor and get them back in onAttach.
     */
    public MattFragment(String audioMacAddress, boolean leftBed, int heatService, int deviceTypeId) {
        this.audioMacAddress = audioMacAddress;
        this.leftBed = leftBed;
        this.heatService = heatService;
        this.deviceTypeId = deviceTypeId;
        Bundle args = new Bundle();
        args.putString("audioMacAddress", audioMacAddress);
        args.putBoolean("leftBed", leftBed);
        args.putInt("heatService", heatService);
        args.putInt("deviceTypeId", deviceTypeId);
        // The keys here must match those read back in onAttach.
        setArguments(args);
    }


    /**
     * 获取剩余时间 小时
     */
    private String getRemainingTimeHourText(int left) {
        // Any value of 0 or less, including the -1 that setWarmSwitch passes, shows the default
        // placeholder. For example, 3 gives "3小时".
        if (left <= 0)
            return mActivity.getString(R.string.mattress_default_hour);
        return left + "小时";
    }


    /**
     * 获取剩余时间 分钟
     */
    private String getRemainingTimeMinuteText(int left) {
        // Values of 0 or less show the placeholder, and positive minutes go through
        // DateUtils.formatMinutesDuration. setGyromagneticSwitch passes -1 to force the
        // placeholder.
        if (left <= 0)
            return mActivity.getString(R.string.mattress_default_time);
        return DateUtils.formatMinutesDuration(left);
    }

    private void initColor(Context context) {
        // Needs a context that can reach resources; initView passes mActivity.
        tv_color_enable = context.getResources().getColor(R.color.color_mattress_enable_tv);
        tv_color_disable = context.getResources().getColor(R.color.color_mattress_disable_tv);
        bg_color_enable = context.getResources().getColor(R.color.color_mattress_enable_bg);
        bg_color_disable = context.getResources().getColor(R.color.color_mattress_disable_bg);
    }

    /**
     * Must run before any setter or event handler, since they all dereference these fields. Every
     * switch and setting row starts non-clickable. setPower(true) enables the switches, and
     * turning a switch on enables its rows.
     */
    private void initView(View view) {
        initColor(mActivity);

        /**
         * 动磁
         */
        gyromagnetic_ll = (LinearLayout) view.findViewById(R.id.gyromagnetic_ll);

        rl_switch_gyromagnetic = (RelativeLayout) view.findViewById(R.id.rl_switch_gyromagnetic);
        tv_gyromagnetic_settings = (TextView) view.findViewById(R.id.tv_gyromagnetic_settings);
        switch_gyromagnetic = (CustomSwitch) view.findViewById(R.id.switch_gyromagnetic);
        // setOnClickListener makes a view clickable, so the setClickable(false) that follows must
        // stay after it or the switch would start enabled.
        switch_gyromagnetic.setOnClickListener(this);
        switch_gyromagnetic.setClickable(false);        //默认禁用动磁开关

        tv_gyromagnetic_time_remaining = (TextView) view.findViewById(R.id.tv_gyromagnetic_time_remaining);

        rl_gyromagnetic_time_set = (RelativeLayout) view.findViewById(R.id.rl_gyromagnetic_time_set);
        // Same ordering rule as the switch: the listener first, then disable.
        rl_gyromagnetic_time_set.setOnClickListener(this);
        rl_gyromagnetic_time_set.setClickable(false);   //默认禁用动磁时间设置

        tv_timing1 = view.findViewById(R.id.tv_timing1);
        tv_timer_gyromagnetic = view.findViewById(R.id.tv_timer_gyromagnetic);

        //加热服务为 1 或 2 时隐藏加热
        heat_rl = view.findViewById(R.id.heat_rl);
        // Only hides the heating section. Its views stay bound, so the setters and updateUI still
        // write to them.
        if (1 == heatService || 2 == heatService) {
            heat_rl.setVisibility(View.GONE);
        } else {
            heat_rl.setVisibility(View.VISIBLE);
        }

        /**
         * 加热
         */
        rl_switch_warm = (RelativeLayout) view.findViewById(R.id.rl_switch_warm);
        tv_warm_settings = (TextView) view.findViewById(R.id.tv_warm_settings);
        switch_warm = (CustomSwitch) view.findViewById(R.id.switch_warm);
        switch_warm.setOnClickListener(this);
        switch_warm.setClickable(false);

        tv_warm_time_remaining = (TextView) view.findViewById(R.id.tv_warm_time_remaining);
        rl_warm_temp_set = (RelativeLayout) view.findViewById(R.id.rl_warm_temp_set);
        rl_warm_temp_set.setOnClickListener(this);
        rl_warm_temp_set.setClickable(false);
        tv_timing2 = view.findViewById(R.id.tv_timing2);        //加热设置的文字
        tv_temp_warm = (TextView) view.findViewById(R.id.tv_temp_warm);

        rl_warm_time_set = (RelativeLayout) view.findViewById(R.id.rl_warm_time_set);
        rl_warm_time_set.setOnClickListener(this);
        rl_warm_time_set.setClickable(false);
        tv_timing3 = view.findViewById(R.id.tv_timing3);       //加热设置时间的文字
        tv_timer_warm = (TextView) view.findViewById(R.id.tv_timer_warm);
    }

    /**
     * mqtt发送数据
     */
    private void publish(byte[] data) {
        // Nothing is queued: a command sent while the binder is null is lost.
        if (mqttBinder != null)
            mqttBinder.sendData(data);
    }

    /**
     * 设置动磁开关
     */
    private void setGyromagneticSwitch(boolean open) {
        // On the VIP layout the row background is left alone, because that layout's look is set by
        // drawables in setPower.
        gyromagneticOpen = open;
        switch_gyromagnetic.setChecked(open);                       //开关
        tv_gyromagnetic_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);    //剩余时间字体
        if (deviceTypeId != 8)//非VIP床垫
            rl_gyromagnetic_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable); //动磁设置背景颜色
        tv_timing1.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_gyromagnetic.setTextColor(open?tv_color_enable:tv_color_disable);
        // Turning on only unlocks the duration row.
        if (open) {
            rl_gyromagnetic_time_set.setClickable(true);
        } else {
            // Turning off resets both texts to the placeholder through -1, but mGyromagneticTime
            // keeps the old value for the next picker.
            rl_gyromagnetic_time_set.setClickable(false);   //禁用动磁时间设置按钮

            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(-1)); //剩余时间
            tv_timer_gyromagnetic.setText(getRemainingTimeMinuteText(-1));        //设置的时间
        }
    }

    /**
     * 设置加热开关
     */
    private void setWarmSwitch(boolean open) {
        // Same pattern as setGyromagneticSwitch, but it covers both the temperature row and the
        // time row.
        warmOpen = open;
        switch_warm.setChecked(open);
        tv_warm_time_remaining.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (deviceTypeId != 8)//非VIP床垫
            rl_warm_temp_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);           //加热温度设置背景颜色
        tv_timing2.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_temp_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (deviceTypeId != 8)//非VIP床垫
            rl_warm_time_set.setBackgroundColor(open ? bg_color_enable : bg_color_disable);           //加热时间设置背景颜色
        tv_timing3.setTextColor(open ? tv_color_enable : tv_color_disable);
        tv_timer_warm.setTextColor(open ? tv_color_enable : tv_color_disable);
        if (open) {
            rl_warm_temp_set.setClickable(true);
            rl_warm_time_set.setClickable(true);
        } else {
            rl_warm_temp_set.setClickable(false);
            rl_warm_time_set.setClickable(false);

            // When heating is off, the remaining time, temperature and set time all go back to
            // their default placeholders.
            tv_warm_time_remaining.setText(getRemainingTimeHourText(-1));   //剩余时间
            tv_temp_warm.setText(mActivity.getString(R.string.mattress_default_temp)); //设置的加热温度
            tv_timer_warm.setText(getRemainingTimeHourText(-1));    //设置的加热时间
        }
    }

    private void showToast(String msg) {
        // Needs mActivity, so it works only while the fragment is attached.
        ToastUtil2.show(mActivity, msg);
    }

    /**
     * 全量数据通知
     */
    @Subscribe
    public void onAllDataBeanEvent(MattressBluFiDataBean bean) {
        // No thread mode is given, so EventBus calls this on the posting thread. updateUI touches
        // views, so the bean has to be posted from the main thread.
        Log.d(TAG, "onAllDataBeanEvent():" + bean.toString());
        //更新UI
        updateUI(bean);
    }


    @Override
    public void onAttach(Activity activity) {
        // Overwrites the constructor values with the arguments. getArguments() must be non-null,
        // as the four-argument constructor ensures.
        super.onAttach(activity);
        mActivity = activity;
        this.audioMacAddress = getArguments().getString("audioMacAddress");
        this.leftBed = getArguments().getBoolean("leftBed");
        this.heatService = getArguments().getInt("heatService");
        this.deviceTypeId = getArguments().getInt("deviceTypeId");
    }

    @Override
    public void onClick(View v) {
        // Each picker case builds a new popup preselected with the stored string. Its callback
        // stores and shows the pick first, then sends a command only when the matching switch is
        // on.
        switch (v.getId()) {
            case R.id.rl_gyromagnetic_time_set:
                new GyromagneticTimePickerPopWindow.Builder(mActivity, s -> {
                    mGyromagneticTime = s;
                    tv_timer_gyromagnetic.setText(s);

                    //如果动磁是关闭状态，禁止调节动磁时长
                    if (!gyromagneticOpen) {
                        showToast("动磁已关闭，请先打开开关");
                        return;
                    }
                    //动磁时长
                    if (leftBed) {
                        // StringUtil2.toInt turns the picked string into the number sent for the
                        // side chosen by leftBed.
                        publish(MattCmdUtil.setLeftGyromagneticTime(audioMacAddress, StringUtil2.toInt(s)));
                    } else {
                        publish(MattCmdUtil.setRightGyromagneticTime(audioMacAddress, StringUtil2.toInt(s)));
                    }
                })
                        .durationChoose(mGyromagneticTime)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.rl_warm_temp_set:
                // The picker's index, not its label s, is sent as the temperature setting.
                new HeatTempPickerPopWindow.Builder(mActivity, (s, index) -> {
                    mHeatTemp = s;
                    tv_temp_warm.setText(s);

                    //如果加热是关闭状态，不能调节设置的温度
                    if (!warmOpen) {
                        showToast("加热已关闭，请先打开开关");
                        return;
                    }

                    if (leftBed) {
                        publish(MattCmdUtil.setLeftHeatTemp(audioMacAddress, index));
                    } else {
                        publish(MattCmdUtil.setRightHeatTemp(audioMacAddress, index));
                    }
                    showToast("加热温度设置为" + s);
                })
                        .heatTempChoose(mHeatTemp)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.rl_warm_time_set:
                new HeatTimePickerPopWindow.Builder(mActivity, s -> {
                    mHeatTime = s;
                    tv_timer_warm.setText(s);

                    //如果加热是关闭状态，不能调节加热时长
                    if (!warmOpen) {
                        showToast("加热已关闭，请先打开开关");
                        return;
                    }

                    // The toast is shown before publishing, whether or not a binder is set.
                    showToast("加热时长设置成功，" + s + "小时");
                    if (leftBed) {
                        publish(MattCmdUtil.setLeftHeatTime(audioMacAddress, StringUtil2.toInt(s)));
                    } else {
                        publish(MattCmdUtil.setRightHeatTime(audioMacAddress, StringUtil2.toInt(s)));
                    }
                })
                        .heatTimeChoose(mHeatTime)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.switch_gyromagnetic:      //动磁开关
                // Sends the negation of the current state. The flag records whether this tap opens
                // (true) or closes (false). For example, gyromagneticOpen false sets the flag
                // true, sends open=true, and then shows the switch on.
                if (leftBed) {
                    leftGyromagneticClickToOpen = !gyromagneticOpen;
                    publish(MattCmdUtil.setLeftGyromagneticSwitch(audioMacAddress, !gyromagneticOpen));
                } else {
                    rightGyromagneticClickToOpen = !gyromagneticOpen;
                    publish(MattCmdUtil.setRightGyromagneticSwitch(audioMacAddress,!gyromagneticOpen));
                }
                // Must come after publish, which reads the old gyromagneticOpen. The UI flips at
                // once, before the device confirms through command 4 or 12 or a snapshot.
                setGyromagneticSwitch(gyromagneticOpen?false:true);
                break;
            case R.id.switch_warm:      //加热开关
                if (leftBed) {
                    leftHeatClickToOpen = !warmOpen;
                    publish(MattCmdUtil.setLeftHeatSwitch(audioMacAddress, !warmOpen));
                } else {
                    rightHeatClickToOpen = !warmOpen;
                    publish(MattCmdUtil.setRightHeatSwitch(audioMacAddress, !warmOpen));
                }
                // Same order rule as the gyromagnetic switch: publish reads warmOpen before it is
                // flipped.
                setWarmSwitch(warmOpen?false:true);
                break;
        }
    }

    @Subscribe
    public void onConnectStatusEvent(ConnectionEvent connectStatus) {
        Log.d(TAG, "onConnectStatusEvent():" + connectStatus);
        // Only DEVICE_OFFLINE is handled, and it disables every control through setPower(false).
        // Other connection events are ignored.
        switch (connectStatus) {
            case DEVICE_OFFLINE://设备掉线
                setPower(false);
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // deviceTypeId is already restored, since onAttach runs before onCreateView. Both layouts
        // must carry every id that initView looks up.
        if (deviceTypeId == 8)//VIP床垫
            view = inflater.inflate(R.layout.matt_vip_fragment, container, false);
        else//普通床垫fragment
            view = inflater.inflate(R.layout.matt_fragment, container, false);
        initView(view);
        // The guard prevents a second register when the view is recreated, which EventBus would
        // reject with an exception. Registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Class<?> fragmentClass = getClass();
        Log.d("当前的Fragment", fragmentClass.getName() + "$(" + fragmentClass.getSimpleName() + ".java:1)");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 单条数据通知
     */
    @Subscribe
    public void onSingleDataEvent(MattressBluFiSingleDataBean bean) {
        Log.d(TAG, "onSingleDataEvent():" + bean.toString());
        // A single message is [command, value]. Anything else, including null, is ignored.
        long timestamp = bean.getTimestamp();
        byte[] cmdData = bean.getCmdData();
        if (cmdData == null || cmdData.length != 2)
            return;
        byte cmd = cmdData[0];
        byte data = cmdData[1];
        //时间戳为 1369026860000L 时不做时间戳校验
        switch (cmd) {
            // Stale-message rule: a message older than the shared stored timestamp is dropped, and
            // equal values pass because the test is strict. For example, stored 1000 drops 900,
            // while 1100 is applied and becomes the new stored value. The fixed timestamp named in
            // the comment above skips the check and leaves the stored value unchanged.
            case 1: //电源
                if (timestamp != 1369026860000L && timestamp < MattCmdUtil.powerTimestamp) {
                    Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                    return;
                }
                if (timestamp != 1369026860000L) {
                    MattCmdUtil.powerTimestamp = timestamp;
                }
                // 0x01 means on; any other value means off.
                setPower(data == 0x01 ? true : false);
                break;
            case 4:       //左动磁开关
                // Left-side codes are handled only by a left-bed instance; a right-bed instance
                // ignores them.
                if (leftBed) {//只解析与当前床位对应的数据
                    if (timestamp != 1369026860000L && timestamp < MattCmdUtil.leftGyromagnetTimestamp) {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                        return;
                    }
                    if (timestamp != 1369026860000L) {
                        MattCmdUtil.leftGyromagnetTimestamp = timestamp;
                    }
                    // A reported open also sets the flag, so the next snapshot trusts the reported
                    // switch even with zero remaining time.
                    if (data == 0x01) {
                        leftGyromagneticClickToOpen = true;
                    } else {
                        leftGyromagneticClickToOpen = false;
                    }
                    setGyromagneticSwitch(data == 0x01 ? true : false);
                }

                break;
            case 7: //左动磁设置时间
                if (leftBed) {//只解析与当前床位对应的数据
                    if (timestamp != 1369026860000L && timestamp < MattCmdUtil.leftGyromagnetSetTimeTimestamp) {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                        return;
                    }
                    if (timestamp != 1369026860000L) {
                        MattCmdUtil.leftGyromagnetSetTimeTimestamp = timestamp;
                    }
                    // The value byte is used as minutes for the toast, the stored preselection and
                    // the label.
                    showToast("左动磁设置成功，时长" + (int) data + "分钟");
                    mGyromagneticTime = StringUtil2.toStringValue(data);
                    tv_timer_gyromagnetic.setText(StringUtil2.toStringValue(Byte.valueOf(data)));
                }

                break;
            // Remaining-time messages skip the timestamp check. A value of 0 or less shows the
            // placeholder.
            case 9: //左动磁剩余时间
                if (leftBed) {//只解析与当前床位对应的数据
                    tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(data));
                }
                break;
            // Mirror of command 4, using the right-side timestamp and flag.
            case 12:      //右动磁开关
                if (!leftBed) {//只解析与当前床位对应的数据
                    if (timestamp != 1369026860000L && timestamp < MattCmdUtil.rightGyromagnetTimestamp) {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                        return;
                    }
                    if (timestamp != 1369026860000L) {
                        MattCmdUtil.rightGyromagnetTimestamp = timestamp;
                    }
                    if (data == 0x01) {
                        rightGyromagneticClickToOpen = true;
                    } else {
                        rightGyromagneticClickToOpen = false;
                    }
                    setGyromagneticSwitch(data == 0x01 ? true : false);
                }

                break;
            // Mirror of command 7, using the right-side timestamp.
            case 15: //右动磁设置时间
                if (!leftBed) {//只解析与当前床位对应的数据
                    if (timestamp != 1369026860000L && timestamp < MattCmdUtil.rightGyromagnetSetTimeTimestamp) {
                        Log.d(TAG, "onEventMainThread():消息时间戳小于本地时间戳,丢弃");
                        return;
                    }
                    if (timestamp != 1369026860000L) {
                        MattCmdUtil.rightGyromagnetSetTimeTimestamp = timestamp;
                    }
                    showToast("右动磁设置成功，时长" + (int) data + "分钟");
                    mGyromagneticTime = StringUtil2.toStringValue(data);
                    tv_timer_gyromagnetic.setText(StringUtil2.toStringValue(Byte.valueOf(data)));
                }
                break;
            // Mirror of command 9, for the right side.
            case 17: //右动磁剩余时间
                if (!leftBed) {//只解析与当前床位对应的数据
                    tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(data));
                }
                break;
            // Any other command byte is ignored here.
            default:
                break;
        }


    }

    //设置mqtt binder
    public void setMqttBinder(MqttService.LocalBinder mqttBinder) {
        // Read at click time by publish, so it can be set before or after the view exists.
        this.mqttBinder = mqttBinder;
    }

    //更新电源状态
    public void setPower(boolean power) {
        // VIP layouts (type 8) swap section drawables; other layouts tint the switch rows. Uses
        // getResources(), so the fragment must be attached.
        if (deviceTypeId == 8)//VIP床垫
            gyromagnetic_ll.setBackground(power ? getResources().getDrawable(R.drawable.shape_radius_20dp) : getResources().getDrawable(R.drawable.shape_radius_20dp_grey));
        else//非VIP床垫
            rl_switch_gyromagnetic.setBackgroundColor(power ? bg_color_enable : bg_color_disable);         //动磁开关背景
        tv_gyromagnetic_settings.setTextColor(power ? tv_color_enable : tv_color_disable); //动磁的“动磁”两字颜色
        if (deviceTypeId == 8)//VIP床垫
            heat_rl.setBackground(power ? getResources().getDrawable(R.drawable.shape_radius_20dp) : getResources().getDrawable(R.drawable.shape_radius_20dp_grey));
        else//非VIP床垫
            rl_switch_warm.setBackgroundColor(power ? bg_color_enable : bg_color_disable);                //加热开关背景
        tv_warm_settings.setTextColor(power ? tv_color_enable : tv_color_disable); //加热的“加热”两字颜色
        // Power off unchecks and disables both switches, and the setters then lock the rows and
        // reset their texts.
        if (!power) {      //断电时关闭并禁用动磁和加热
            //动磁
            switch_gyromagnetic.setChecked(false);
            switch_gyromagnetic.setClickable(false);
            setGyromagneticSwitch(false);

            //加热
            switch_warm.setChecked(false);
            switch_warm.setClickable(false);
            setWarmSwitch(false);

        } else {
            //动磁
            switch_gyromagnetic.setClickable(true);

            //加热
            switch_warm.setClickable(true);
        }
    }

    /**
     * Returns the argument value after onAttach and the constructor value before it.
     */
    public boolean isLeftBed() {
        return leftBed;
    }

    //根据全量数据刷新界面
    public void updateUI(MattressBluFiDataBean dataBean) {
        // Fills the labels and switches from this side's snapshot fields. Set times are stored as
        // plain number strings.
        if (leftBed) {
            mGyromagneticTime = String.valueOf(dataBean.getLeft_gyromagnet_set_time());     //左动磁的设置时间
            tv_timer_gyromagnetic.setText(mGyromagneticTime);

            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(dataBean.getLeft_gyromagnet_remain_time()));

            // The reported temperature picks one of two labels. A value at or below heatNumbers[0]
            // gives heatTemps[0]; anything higher gives heatTemps[1].
            mHeatTemp = dataBean.getLeft_heat_set_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ? HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];     //二选一，获取加热温度的值
            mHeatTime = String.valueOf(dataBean.getLeft_heat_set_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(dataBean.getLeft_heat_remain_time()));

            //手动打开后以上报的开关状态为准，直到剩余时间不为0
            if (leftGyromagneticClickToOpen) {
                setGyromagneticSwitch(dataBean.isLeft_gyromagnet());

                if (dataBean.getLeft_gyromagnet_remain_time() != 0) {
                    leftGyromagneticClickToOpen = false;
                }
            } else {
                // Without the flag, the switch shows on only when the device reports it on and the
                // remaining time is nonzero.
                setGyromagneticSwitch(dataBean.isLeft_gyromagnet() && dataBean.getLeft_gyromagnet_remain_time() != 0);        //左动磁开关
            }

            // Same flag rule, applied to heating with its remaining hours.
            if (leftHeatClickToOpen) {
                setWarmSwitch(dataBean.isLeft_heat());

                if (dataBean.getLeft_heat_remain_time() != 0) {
                    leftHeatClickToOpen = false;
                }
            } else {
                setWarmSwitch(dataBean.isLeft_heat() && dataBean.getLeft_heat_remain_time() != 0);             //左加热开关
            }
        } else {
            mGyromagneticTime = String.valueOf(dataBean.getRight_gyromagnet_set_time());     //右动磁的设置时间
            tv_timer_gyromagnetic.setText(mGyromagneticTime);

            tv_gyromagnetic_time_remaining.setText(getRemainingTimeMinuteText(dataBean.getRight_gyromagnet_remain_time()));

            // Same two-label mapping as the left side.
            mHeatTemp = dataBean.getRight_heat_set_temp() <= HeatTempPickerPopWindow.heatNumbers[0] ? HeatTempPickerPopWindow.heatTemps[0] : HeatTempPickerPopWindow.heatTemps[1];
            mHeatTime = String.valueOf(dataBean.getRight_heat_set_time());
            tv_temp_warm.setText(mHeatTemp);
            tv_timer_warm.setText(mHeatTime);
            tv_warm_time_remaining.setText(getRemainingTimeHourText(dataBean.getRight_heat_remain_time()));

            //手动打开后以上报的开关状态为准，直到剩余时间不为0
            if (rightGyromagneticClickToOpen) {
                setGyromagneticSwitch(dataBean.isRight_gyromagnet());

                if (dataBean.getRight_gyromagnet_remain_time() != 0) {
                    rightGyromagneticClickToOpen = false;
                }
            } else {
                setGyromagneticSwitch(dataBean.isRight_gyromagnet() && dataBean.getRight_gyromagnet_remain_time() != 0);        //右动磁开关
            }

            if (rightHeatClickToOpen) {
                setWarmSwitch(dataBean.isRight_heat());

                if (dataBean.getRight_heat_remain_time() != 0) {
                    rightHeatClickToOpen = false;
                }
            } else {
                setWarmSwitch(dataBean.isRight_heat() && dataBean.getRight_heat_remain_time() != 0);             //右加热开关
            }
        }

        // Runs last. With power off it turns both switches off and resets the texts written above,
        // so power state overrides the side state.
        setPower(dataBean.isPower());
    }
}
