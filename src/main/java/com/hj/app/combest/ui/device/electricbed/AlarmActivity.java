/*
 * Lets the user create or edit an alarm for a bed. initData reads the Device and an optional
 * existing alarm, then builds modeList from the shared activity tables. initViews depends on that
 * data to preselect the matching mode, bed side and repeat label. Taps keep mSelectedModePosition,
 * mBedType, mRepeatType and mCustomRepeat current. The top-bar save button copies them, with the
 * picked time, into a BedAlarmBean for bedAlarmPresenter, and saveSuccess hands the saved alarm
 * back under the "alarm" key.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BedsteadModeAdapter;
import com.hj.app.combest.bean.BedsteadModeItem;
import com.hj.app.combest.biz.device.bean.BedAlarmBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.BedAlarmPresenter;
import com.hj.app.combest.biz.device.view.IBedAlarmView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.AlarmTimePickerView;
import com.hj.app.combest.view.pop.BedAlarmCustomRepeatPopWindow;
import com.hj.app.combest.view.pop.BedAlarmModePopWindow;

import java.util.ArrayList;
import java.util.List;

import app.util.RepeatUtils;

import static app.util.ActivityConstants.ACTIVITY_DURATIONS;
import static app.util.ActivityConstants.ACTIVITY_INTERVALS;
import static app.util.ActivityConstants.ACTIVITY_NAMES;
import static app.util.RepeatUtils.REPEAT_NAMES;
import static app.util.RepeatUtils.REPEAT_VALUES;

public class AlarmActivity extends BaseActivity implements IBedAlarmView {

    private AlarmTimePickerView alarmView;
    private RadioGroup rg_bed;
    private RadioButton rb_both;
    private RadioButton rb_left;
    private RadioButton rb_right;
    private LinearLayout ll_repeat;
    private TextView tv_repeat_mode;
    /**
     * Starts true, but initData overwrites it from the device's mattress type.
     */
    private boolean mDoubleBed = true;
    private BedAlarmPresenter bedAlarmPresenter;
    /**
     * Null when creating; in edit mode the same object from the intent is changed in place and
     * saved.
     */
    private BedAlarmBean alarmBean;
    private boolean updateAlarm = false;

    /**
     * Indexes modeList, not ACTIVITY_NAMES, because initData skips table entries 3 and 4.
     */
    private int mSelectedModePosition;// 选中的模式位置
    private BedsteadModeAdapter bedsteadModeAdapter;

    private int mBedType = 1;//闹钟类型 1双 2左 3右
    private int mRepeatType = 1;//闹钟重复模式 6自定义
    private String mCustomRepeat;//自定义重复模式
    private Device device;
    private List<BedsteadModeItem> modeList = new ArrayList<>();

    @Override
    public void setHeader() {
        super.setHeader();
        // updateAlarm must already be set by initData for the title to read correctly.
        tv_title.setText(updateAlarm ? "编辑闹钟" : "添加闹钟");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.save);
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        alarmView = findViewById(R.id.alarmView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayout ll_bed = findViewById(R.id.ll_choose_bed);
        rg_bed = findViewById(R.id.rg_bed);
        rb_both = findViewById(R.id.rb_both);
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rb_right);
        ll_repeat = findViewById(R.id.ll_repeat);
        tv_repeat_mode = findViewById(R.id.tv_repeat_mode);

        if (updateAlarm) {
            // Depends on initData having run, since modeList, alarmBean and updateAlarm are filled
            // there.
            alarmView.initTime(alarmBean.getClock());
            for (int i = 0; i < modeList.size(); i++) {
                // A mode matches when both head and foot are equal. If several match, the last one
                // wins; with no match, the first mode stays selected.
                if (alarmBean.getHead() == modeList.get(i).getHead() && alarmBean.getFoot() == modeList.get(i).getFoot()) {
                    mSelectedModePosition = i;
                }
            }
            mBedType = alarmBean.getType();
            mRepeatType = alarmBean.getRepeatType();
            mCustomRepeat = alarmBean.getCustomRepeat();
        }
        // Requires a non-empty modeList, or this get fails.
        modeList.get(mSelectedModePosition).setSelected(true);
        bedsteadModeAdapter = new BedsteadModeAdapter(this, modeList);
        recyclerView.setAdapter(bedsteadModeAdapter);
        // One column per mode keeps all modes in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, modeList.size()));
        bedsteadModeAdapter.setOnItemClickListener((view, position) -> {
            //被点击，未选中===》选中，并且记录原始位置的模式已经不是选中状态
            modeList.get(mSelectedModePosition).setSelected(false);
            mSelectedModePosition = position;
            modeList.get(position).setSelected(true);
            bedsteadModeAdapter.notifyDataSetChanged();
        });

        // For a single bed the side chooser is not made visible here, and mBedType keeps its
        // default or loaded value.
        if (mDoubleBed) {//是否为双体
            ll_bed.setVisibility(View.VISIBLE);
            switch (mBedType) {
                case 1:
                    rg_bed.check(rb_both.getId());
                    break;
                case 2:
                    rg_bed.check(rb_left.getId());
                    break;
                case 3:
                    rg_bed.check(rb_right.getId());
                    break;
            }
        }
        // The label comes from describeRepeat, using both the type and the custom string.
        tv_repeat_mode.setText(RepeatUtils.describeRepeat(mRepeatType, mCustomRepeat));
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("Device");
        // The "Device" extra is required because it is dereferenced right away; mattress type 2
        // marks a double bed.
        mDoubleBed = device.getMattressType() == 2;//是否为双体
        alarmBean = (BedAlarmBean) intent.getSerializableExtra("alarm");
        // The presence of an "alarm" extra alone switches the screen to edit mode.
        updateAlarm = alarmBean != null;
        for (int i = 0; i < ACTIVITY_NAMES.length; i++) {
            // Entries 3 and 4 are skipped, so with five names the list holds the items from
            // indices 0, 1 and 2. Each item takes head from ACTIVITY_DURATIONS and foot from
            // ACTIVITY_INTERVALS at the same index.
            if (i == 3 || i == 4) {
                continue;
            }
            BedsteadModeItem item = new BedsteadModeItem();
            item.setModeName(ACTIVITY_NAMES[i]);
            item.setHead(ACTIVITY_DURATIONS[i]);
            item.setFoot(ACTIVITY_INTERVALS[i]);
            // Only indices 0 to 2 get icons; any later index would be added without images.
            switch (i) {
                case 0:
                    item.setSelectImg(R.drawable.watch_tv_click);
                    item.setUnSelectImg(R.drawable.watch_tv_normal);
                    break;
                case 1:
                    item.setSelectImg(R.drawable.read_book_click);
                    item.setUnSelectImg(R.drawable.read_book_normal);
                    break;
                case 2:
                    item.setSelectImg(R.drawable.zero_g_click);
                    item.setUnSelectImg(R.drawable.zero_g_normal);
                    break;
            }
            modeList.add(item);
        }
    }


    @Override
    public void initListeners() {
        ll_repeat.setOnClickListener(this);
        rg_bed.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rb_both.getId()) {
                // Bed type codes are 1 for both sides, 2 for left and 3 for right, matching the
                // checks in initViews.
                mBedType = 1;
            } else if (checkedId == rb_left.getId()) {
                mBedType = 2;
            } else if (checkedId == rb_right.getId()) {
                mBedType = 3;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_top_bar_right:
                if (alarmBean == null) {
                    alarmBean = new BedAlarmBean();
                    // A new alarm is tied to the device id; an edited one keeps its own machine
                    // id.
                    alarmBean.setMachineId(device.getId()); //machineId
                }
                alarmBean.setClock(alarmView.get24HourTime());
                alarmBean.setHead(modeList.get(mSelectedModePosition).getHead());
                alarmBean.setFoot(modeList.get(mSelectedModePosition).getFoot());
                alarmBean.setType(mBedType);
                alarmBean.setRepeatType(mRepeatType);
                alarmBean.setCustomRepeat(mCustomRepeat);
                // Saving always marks the alarm as open, in edit mode too.
                alarmBean.setOpen(1);
                save(alarmBean);
                break;
            case R.id.ll_repeat:
                new BedAlarmModePopWindow.Builder(this, repeatType -> {
                    // repeatType is 1-based, so REPEAT_NAMES[repeatType - 1] is its label; type 6
                    // opens the custom day picker.
                    Log.d(TAG, "选中的模式是 " + REPEAT_NAMES[repeatType - 1]);
                    if (repeatType == 6) {
                        // The custom picker starts from the current mCustomRepeat.
                        new BedAlarmCustomRepeatPopWindow.Builder(this, (customRepeat, selected) -> {
                            Log.d(TAG, "选中的自定义星期 " + selected);
                            if (!TextUtils.isEmpty(customRepeat) && !TextUtils.isEmpty(selected)) {
                                // A custom pick whose label equals REPEAT_NAMES[1] is stored as
                                // that preset type, REPEAT_VALUES[1], and mCustomRepeat is left as
                                // it was.
                                if (selected.equals(REPEAT_NAMES[1])) {
                                    mRepeatType = REPEAT_VALUES[1];
                                } else {
                                    mRepeatType = 6;
                                    mCustomRepeat = customRepeat;
                                }
                                tv_repeat_mode.setText(selected);
                            } else if (mRepeatType == 6) {
                                mRepeatType = 1;//恢复为默认模式
                                tv_repeat_mode.setText(REPEAT_NAMES[0]);
                            }
                        }).setCustomRepeat(mCustomRepeat)
                                .build()
                                .showPopWin(this);
                    } else {
                        // Picking a preset keeps mCustomRepeat's last value, which is still saved
                        // with the alarm.
                        mRepeatType = repeatType;
                        tv_repeat_mode.setText(REPEAT_NAMES[repeatType - 1]);
                    }
                }).setType(mRepeatType)
                        .build()
                        .showPopWin(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate runs, so it already exists during the base
        // class's creation work.
        setContentView(R.layout.activity_alarm);
        super.onCreate(savedInstanceState);
        bedAlarmPresenter = new BedAlarmPresenter(this);
        this.presenter = bedAlarmPresenter;
        presenter.attachView(this);

    }

    private void save(BedAlarmBean alarmBean) {
        bedAlarmPresenter.saveAlarm(alarmBean);
    }

    @Override
    public void setAlarmList(List<BedAlarmBean> listData) {

    }

    @Override
    public void saveSuccess(BedAlarmBean alarmBean) {
        showToast(updateAlarm ? "编辑成功" : "添加成功");
        Bundle bundle = new Bundle();
        // The saved alarm goes back to the caller under the same "alarm" key that this screen
        // reads its input from.
        bundle.putSerializable("alarm", alarmBean);
        setResultOk(bundle);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String error, int code) {
        // Errors are only shown as a toast, so the screen stays open for another try.
        showToast(error);
    }

}
