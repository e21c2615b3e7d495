/*
 * Shows a device's wake alarms in a list and keeps that list in step with the presenter and with
 * AlarmActivity, the editing screen. onCreate builds a BedAlarmPresenter and asks it for the
 * device's alarms. Replies come back through the IBedAlarmView callbacks. Tapping the add button
 * or a row opens AlarmActivity for a result, a long press asks before deleting, and the row switch
 * flips the alarm and saves it. mOperatePosition is the shared link: each listener records its row
 * before an asynchronous call, and the reply handlers patch that row.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BedAlarmAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.BedAlarmPresenter;
import com.hj.app.combest.biz.device.view.IBedAlarmView;
import com.hj.app.combest.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WakeAlarmListActivity extends BaseActivity implements IBedAlarmView {

    /**
     * Request codes that tell onActivityResult whether the returned alarm is new or replaces an
     * edited row.
     */
    private static final int ADD_ALARM = 100;
    private static final int UPDATE_ALARM = 200;

    private ImageView iv_add;
    private RecyclerView recyclerView;

    private BedAlarmPresenter bedAlarmPresenter;
    private List<BedAlarmBean> alarmBeanList;

    private BedAlarmAdapter adapter;
    private Device device;

    private boolean mDoubleBed = true;

    /**
     * Index of the row last touched by a click, switch or long press. Only one pending operation
     * is tracked, so a second touch before a reply arrives redirects that reply to the new row.
     */
    private int mOperatePosition;

    @Override
    public void initData() {
        // The "Device" extra must be present, because its mattress type is read at once and its id
        // is used to load the alarms.
        device = (Device) getIntent().getSerializableExtra("Device");
        mDoubleBed = device.getMattressType() == 2;
    }

    @Override
    public void initListeners() {
        iv_add.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        iv_add = findViewById(R.id.iv_add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode);
        if (resultCode == RESULT_OK) {
            // Data can be null when the result carries no intent, so every level is checked before
            // the alarm is read.
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                BedAlarmBean bedAlarmBean = (BedAlarmBean) extras.getSerializable("alarm");
                if (bedAlarmBean != null) {
                    if (requestCode == UPDATE_ALARM) {
                        // The edited alarm replaces the row chosen by the item click that opened
                        // the editor.
                        alarmBeanList.set(mOperatePosition, bedAlarmBean);
                        adapter.notifyItemChanged(mOperatePosition);
                    } else if (requestCode == ADD_ALARM) {
                        // If an add result arrives before any list was loaded, an empty list and
                        // adapter are built so the insert has a target. New alarms always go to
                        // the top, index 0.
                        if (adapter == null) setAlarmList(null);
                        alarmBeanList.add(0, bedAlarmBean);
                        adapter.notifyItemInserted(0);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_add) {
            setAlarm(null, ADD_ALARM);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wake_alarm_list);
        super.onCreate(savedInstanceState);
        bedAlarmPresenter = new BedAlarmPresenter(this);
        presenter = bedAlarmPresenter;
        bedAlarmPresenter.attachView(this);
        // The reply arrives later through setAlarmList.
        getAlarms();
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void onSuccess() {
        // This callback is treated as the delete reply: the row chosen on long press is removed
        // only now, not when the dialog is confirmed.
        alarmBeanList.remove(mOperatePosition);
        adapter.notifyItemRemoved(mOperatePosition);
    }

    @Override
    public void saveSuccess(BedAlarmBean bedAlarmBean) {
        // The saved alarm returned after a switch toggle replaces the local row.
        alarmBeanList.set(mOperatePosition, bedAlarmBean);
        adapter.notifyItemChanged(mOperatePosition);
    }

    @Override
    public void setAlarmList(List<BedAlarmBean> alarmBeanList) {
        // A null list becomes an empty one. Otherwise the caller's list object is kept and mutated
        // directly. A new adapter and listeners are built on every call.
        if (alarmBeanList == null) {
            this.alarmBeanList = new ArrayList<>();
        } else {
            this.alarmBeanList = alarmBeanList;
        }
        adapter = new BedAlarmAdapter(this, this.alarmBeanList);
        adapter.setOnSwitchClickListener((value, position) -> {
            mOperatePosition = position;
            // Flips the open flag in place (0 becomes 1, and any other value becomes 0) before the
            // save is sent, so the row already holds the new value.
            value.setOpen(value.getOpen() == 0 ? 1 : 0);
            saveAlarm(value);
        });
        adapter.setOnItemClickListener((view, position) -> {
            mOperatePosition = position;
            BedAlarmBean bedAlarmBean = this.alarmBeanList.get(mOperatePosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarm", bedAlarmBean);
            setAlarm(bundle, UPDATE_ALARM);
        });
        adapter.setOnItemLongClickListener((view, position) -> {
            mOperatePosition = position;
            showDeleteDialog();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("闹钟列表");
        iv_left.setVisibility(View.VISIBLE);
    }

    private void deleteAlarm(int id) {
        bedAlarmPresenter.deleteAlarm(id);
    }

    private void getAlarms() {
        bedAlarmPresenter.getAlarmList(device.getId());
    }

    private void saveAlarm(BedAlarmBean bedAlarmBean) {
        bedAlarmPresenter.saveAlarm(bedAlarmBean);
    }

    private void setAlarm(Bundle bundle, int requestCode) {
        // Adding passes no bundle, so a new one is made. Both add and edit always carry the
        // device.
        if (bundle == null) bundle = new Bundle();
        bundle.putSerializable("Device", device);
        openActivityForResult(AlarmActivity.class, requestCode, bundle);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否要删除该闹钟？");
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // Deletes by the alarm's own id, read from the row at mOperatePosition.
            deleteAlarm(alarmBeanList.get(mOperatePosition).getId());
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }
}
