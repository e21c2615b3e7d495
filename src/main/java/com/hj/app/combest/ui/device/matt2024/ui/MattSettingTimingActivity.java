/*
 * Edits a mattress timing setting: which mattress side is used and its start time. onCreate builds
 * the presenter, attaches this activity as its IMattressTimingView and requests the current
 * settings for machineId. The presenter answers through setMattressTimingInfo, onSuccess and
 * onError. Pop-up pickers change the type and start time, and confirm packs them into a
 * MattressTimingSettingsBean for the presenter to add or update.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressTimingSettingsBean;
import com.hj.app.combest.biz.device.presenter.MattressTimingSettingsPresenter;
import com.hj.app.combest.biz.device.view.IMattressTimingView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.pop.MattressPickerPopWindow;
import com.hj.app.combest.view.pop.MattressStartTimePickerPopWindow;

import java.util.Arrays;

/**
 * 定时设置<br>
 * 床垫类型与启动时间<br>
 */
public class MattSettingTimingActivity extends BaseActivity implements IMattressTimingView {

    private RelativeLayout rl_choose_mattress;
    private RelativeLayout rl_choose_start_time;
    private TextView tv_choose_mattress;
    private TextView tv_choose_start_time;
    private Button btn_confirm;

    /**
     * Index into mattress_double or mattress_single. A value of 0 blocks start-time picking and
     * shows the default start-time text.
     */
    private int mType;
    /**
     * The label shown for mType, taken either from the picker callback or from the matching label
     * array.
     */
    private String mMattress;
    private String mStartTime;
    private Device mDevice;
    /**
     * Read from the device in initData and used both for the initial query and for the saved bean.
     */
    private int machineId;
    private boolean mDoubleBed;//床垫是否双人床

    private MattressTimingSettingsPresenter mattressTimingSettingsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_timing_settings);
        super.onCreate(savedInstanceState);

        mattressTimingSettingsPresenter = new MattressTimingSettingsPresenter(this);
        // Also stored in the base class's presenter field, and attachView gives the presenter this
        // activity as its view for callbacks.
        presenter = mattressTimingSettingsPresenter;
        mattressTimingSettingsPresenter.attachView(this);

        // The query uses machineId, which initData sets from the intent's "device" extra.
        getMattressTimingSettings();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.devil_3_hour);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        rl_choose_mattress = findViewById(R.id.rl_choose_mattress);
        rl_choose_start_time = findViewById(R.id.rl_choose_start_time);
        tv_choose_mattress = findViewById(R.id.tv_choose_mattress);
        tv_choose_start_time = findViewById(R.id.tv_choose_start_time);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
        machineId = mDevice.getId();
        // True only when getMattressType() returns 2; it chooses the label array and is passed to
        // the mattress picker.
        mDoubleBed = mDevice.getMattressType() == 2;
    }

    @Override
    public void initListeners() {
        rl_choose_mattress.setOnClickListener(this);
        rl_choose_start_time.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onSuccess() {
        // Prefixes the title string to the success text.
        showToast(getString(R.string.devil_3_hour) + "设置成功");
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_choose_mattress:
                new MattressPickerPopWindow.Builder(this, (mattress, type) -> {
                    mType = type;
                    mMattress = mattress;
                    tv_choose_mattress.setText(mattress);
                    // Type 0 shows the fixed default start text; any other type shows the chosen
                    // time, or a prompt when none is held.
                    if (mType == 0)
                        tv_choose_start_time.setText(getString(R.string.mattress_default_start_time));
                    else
                        tv_choose_start_time.setText(TextUtils.isEmpty(mStartTime) ? getString(R.string.pls_choose) : mStartTime);
                }).mattressChoose(mType).doubleBed(mDoubleBed).build().showPopWin(this);
                break;

            case R.id.btn_confirm:
                // For a non-zero type, a null or empty start time stops the save with a toast
                // unless that empty value is listed in
                // MattressStartTimePickerPopWindow.startTimes; type 0 saves whatever start time is
                // held.
                if (mType != 0) {
                    if (TextUtils.isEmpty(mStartTime)) {
                        if (!Arrays.asList(MattressStartTimePickerPopWindow.startTimes).contains(mStartTime)) {
                            showToast("请选择启动时间");
                            return;
                        }
                    }

                }
                MattressTimingSettingsBean timingSettingsBean = new MattressTimingSettingsBean();
                timingSettingsBean.setMachineId(machineId);
                timingSettingsBean.setType(mType);
                // A null start time is sent as an empty string; for example, type 0 with nothing
                // picked sends "".
                timingSettingsBean.setBeginTime(mStartTime == null ? "" : mStartTime);
                addOrUpdateMattressTimingSettings(timingSettingsBean);
                break;

            case R.id.rl_choose_start_time:
                // Returns so that the start-time picker never opens while the type is 0.
                if (mType == 0) {
                    showToast("请先开启床垫");
                    return;
                }
                new MattressStartTimePickerPopWindow.Builder(this, startTime -> {
                    mStartTime = startTime;
                    tv_choose_start_time.setText(startTime);
                }).startTimeChoose(mStartTime).build().showPopWin(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void setMattressTimingInfo(MattressTimingSettingsBean timingSettingsBean) {
        // A null bean keeps the current mType and mStartTime (0 and null at first), so the screen
        // still renders the type-0 state.
        if (timingSettingsBean != null) {
            mStartTime = timingSettingsBean.getBeginTime();
            mType = timingSettingsBean.getType();
        }
        if (mDoubleBed) {//床垫是双人床
            // mType indexes the array directly and must be within its bounds; for example, mType 1
            // on a double bed shows mattress_double[1].
            mMattress = MattressPickerPopWindow.mattress_double[mType];
        } else {
            mMattress = MattressPickerPopWindow.mattress_single[mType];
        }
        tv_choose_mattress.setText(mMattress);
        if (mType == 0)
            tv_choose_start_time.setText(getString(R.string.mattress_default_start_time));
        else
            tv_choose_start_time.setText(TextUtils.isEmpty(mStartTime) ? getString(R.string.pls_choose) : mStartTime);
    }

    private void getMattressTimingSettings() {
        mattressTimingSettingsPresenter.getMattressTimingSettingsInfo(machineId);
    }

    private void addOrUpdateMattressTimingSettings(MattressTimingSettingsBean timingSettingsBean) {
        mattressTimingSettingsPresenter.addOrUpdateMattressTimingSettings(timingSettingsBean);
    }
}
