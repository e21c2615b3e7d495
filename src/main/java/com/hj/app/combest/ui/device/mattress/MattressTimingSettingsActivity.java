/*
 * Lets the user pick a mattress mode and a start time for timed operation, then saves them through
 * MattressTimingSettingsPresenter. onCreate asks the presenter for the current settings using
 * machineId. The callback setMattressTimingInfo fills mType and mStartTime and maps the type to a
 * label from the single- or double-bed array. Pickers change the same fields, and confirm packs
 * them into a MattressTimingSettingsBean for add-or-update. The presenter then reports back
 * through onSuccess or onError.
 */
package com.hj.app.combest.ui.device.mattress;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.MattressTimingSettingsBean;
import com.hj.app.combest.biz.device.presenter.MattressTimingSettingsPresenter;
import com.hj.app.combest.biz.device.view.IMattressTimingView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.pop.MattressPickerPopWindow;
import com.hj.app.combest.view.pop.MattressStartTimePickerPopWindow;

import java.util.Arrays;

public class MattressTimingSettingsActivity extends BaseActivity implements
        IMattressTimingView {

    private RelativeLayout rl_choose_mattress;
    private RelativeLayout rl_choose_start_time;

    private TextView tv_choose_mattress;
    private TextView tv_choose_start_time;

    private Button btn_confirm;

    private String mMattress;
    private String mStartTime;
    /**
     * Index into MattressPickerPopWindow's mattress arrays. Type 0 means no start time applies:
     * the default start-time text is shown and the start-time picker is blocked.
     */
    private int mType;
    private boolean mDoubleBed;
    private int machineId;

    private MattressTimingSettingsPresenter mattressTimingSettingsPresenter;

    @Override
    public void initData() {
        machineId = getIntent().getIntExtra("machineId", 0);
        // A missing extra counts as a double bed, which selects the double-bed label array.
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
    }

    @Override
    public void initListeners() {
        rl_choose_mattress.setOnClickListener(this);
        rl_choose_start_time.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_choose_mattress:
                // The picker opens at the current type and fits its choices to bed size; its
                // callback returns a label and a type index.
                new MattressPickerPopWindow.Builder(this,(mattress,type) -> {
                    mType = type;
                    mMattress = mattress;
                    tv_choose_mattress.setText(mMattress);
                    // Switching to type 0 shows the default start time but keeps mStartTime, so
                    // that time reappears if a nonzero type is chosen again.
                    if (mType == 0){
                        tv_choose_start_time.setText(getString(R.string.mattress_default_start_time));
                    } else {
                        tv_choose_start_time.setText(TextUtils.isEmpty(mStartTime)?getString(R.string.pls_choose):mStartTime);
                    }
                })
                .mattressChoose(mType)
                .doubleBed(mDoubleBed)
                .build()
                .showPopWin(this);
                break;
            case R.id.rl_choose_start_time:
                // The start time can only be chosen for a nonzero type; otherwise a toast asks to
                // turn on the mattress first.
                if (mType == 0){
                    showToast("请先开启床垫");
                }else {
                    new MattressStartTimePickerPopWindow.Builder(this,(startTime) -> {
                        mStartTime = startTime;
                        tv_choose_start_time.setText(mStartTime);
                    })
                            .startTimeChoose(mStartTime)
                            .build()
                            .showPopWin(this);
                }
                break;
            case R.id.btn_confirm:
                // Saving a nonzero type with an empty start time is refused with a toast; type 0
                // goes straight through.
                if (mType != 0 && TextUtils.isEmpty(mStartTime) && !Arrays.asList(MattressStartTimePickerPopWindow.startTimes).contains(mStartTime)){
                    showToast("请选择启动时间");
                }else {
                    MattressTimingSettingsBean timingSettingsBean = new MattressTimingSettingsBean();
                    timingSettingsBean.setMachineId(machineId);
                    timingSettingsBean.setType(mType);
                    // The bean never gets a null begin time; for example, type 0 with no time ever
                    // chosen sends "".
                    timingSettingsBean.setBeginTime(mStartTime == null?"":mStartTime);
                    addOrUpdateMattressTimingSettings(timingSettingsBean);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_timing_settings);
        super.onCreate(savedInstanceState);
        // Also stored in the inherited presenter field, then attached to this view before the
        // first request is made.
        mattressTimingSettingsPresenter = new MattressTimingSettingsPresenter(this);
        presenter = mattressTimingSettingsPresenter;
        mattressTimingSettingsPresenter.attachView(this);
        getMattressTimingSettings();
    }

    /**
     * 获取床垫定时设置信息
     */
    private void getMattressTimingSettings(){
        mattressTimingSettingsPresenter.getMattressTimingSettingsInfo(machineId);
    }

    /**
     * 获取床垫定时设置信息成功
     * @param mattressTimingInfo 床垫定时信息设置
     */
    @Override
    public void setMattressTimingInfo(MattressTimingSettingsBean mattressTimingInfo) {
        // With null info, mType keeps its current value (0 on first load), so index 0 of the label
        // array is shown.
        if (null != mattressTimingInfo){
            mStartTime = mattressTimingInfo.getBeginTime();
            mType = mattressTimingInfo.getType();
        }
        // mType must be a valid index into the chosen array, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        if (mDoubleBed){
            mMattress = MattressPickerPopWindow.mattress_double[mType];
        }else {
            mMattress = MattressPickerPopWindow.mattress_single[mType];
        }
        tv_choose_mattress.setText(mMattress);
        if (mType == 0){
            tv_choose_start_time.setText(getString(R.string.mattress_default_start_time));
        } else {
            tv_choose_start_time.setText(TextUtils.isEmpty(mStartTime)?getString(R.string.pls_choose):mStartTime);
        }
    }

    /**
     * 设置或更新床垫定时
     */
    private void addOrUpdateMattressTimingSettings(MattressTimingSettingsBean timingSettingsBean){
        mattressTimingSettingsPresenter.addOrUpdateMattressTimingSettings(timingSettingsBean);
    }

    @Override
    public void onSuccess() {
        // The success toast joins the title string to the "set successfully" text.
        showToast(getString(R.string.devil_3_hour)+"设置成功");
    }

    @Override
    public void onError(String msg, int errorCode) {
        showToast(msg);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.devil_3_hour);
        iv_left.setVisibility(View.VISIBLE);
    }
}
