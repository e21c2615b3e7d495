/*
 * Edits a mattress device's sleep-monitoring settings: the monitor control type, a heart-rate
 * warning level, a sync-push flag and up to three emergency phone numbers. On creation it asks
 * HeartRateWarningPresenter for the settings stored for the device's machineId, and
 * setHeartRateWarningInfo fills the widgets and contact list from the reply. Widget listeners keep
 * the fields control, alarmLevel and toAuthorization in step with the screen. Contacts are added,
 * edited or deleted through EmergencyContactActivity, whose result comes back in onActivityResult.
 * The confirm button packs the fields and the comma-joined numbers into a
 * HeartRateWarningSettingsBean and passes it to the presenter, which reports back through
 * onSuccess or onError.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.EmergencyContactAdapter;
import com.hj.app.combest.biz.device.bean.ContactBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.mattress.EmergencyContactActivity;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.MattressPickerPopWindow;

import java.util.ArrayList;
import java.util.List;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

public class MonitorSettingActivity extends BaseActivity implements EmergencyContactAdapter.OnManagerClickListener, IHeartRateWarningView {

    /**
     * Cap on emergency contacts. onActivityResult and initContactList both hide the add link when
     * the list size equals this value.
     */
    private final static int MAX_CONTACTS = 3;
    /**
     * Separator used to join numbers when saving and to split the stored string when loading.
     * String.split treats it as a regex, and a plain comma matches itself.
     */
    private static final String CONTACT_REGEX = ",";


    private RelativeLayout rl_sleep_monitor_controller;
    private TextView tv_control_type;

    private CustomSwitch switch_heart_rate_warning;
    private LinearLayout ll_settings;

    private RadioGroup rg_level;
    private RadioButton rb_low;
    private RadioButton rb_middle;
    private RadioButton rb_high;

    private CheckBox cb_sync_push;

    private Button btn_confirm;

    private Device mDevice;

    private boolean mDoubleBed;

    private TextView tv_add_emergency_contact;
    private RecyclerView recyclerView;

    private List<ContactBean> contactBeanList = new ArrayList<>();

    private EmergencyContactAdapter contactAdapter;

    private HeartRateWarningPresenter heartRateWarningPresenter;

    private int modifyPosition;//当前修改的电话号码位置
    /**
     * Set by setEmergencyContact: true when the editor is opened with a null phone (add), false
     * when an existing entry is opened (edit). onActivityResult branches on it.
     */
    private boolean addContact = true;//是否是新增号码
    /**
     * 0 disables the heart-rate switch. showControlType uses values 0 to 3 as indexes into
     * MattressPickerPopWindow.mattress_double.
     */
    private int control = 1;//监护控制类型
    /**
     * 0 means no level is chosen. The radio group maps low, middle and high to 1, 2 and 3.
     */
    private int alarmLevel = 0;//报警等级
    /**
     * 1 when the sync checkbox is ticked, 0 otherwise. It is sent unchanged on confirm.
     */
    private int toAuthorization = 1;//是否同步推送
    /**
     * Copied from the device in initData and used both to fetch and to save settings.
     */
    private int machineId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showToast("该联系人已添加");
            }
        }
    };


    @Override
    public void initListeners() {

        rl_sleep_monitor_controller.setOnClickListener(this);
        // Turning the switch on with no level yet selects middle. That check fires the radio group
        // listener below, which sets alarmLevel to 2.
        switch_heart_rate_warning.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ll_settings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked && alarmLevel == 0) {
                rg_level.check(rb_middle.getId());
            }
        });

        rg_level.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rb_low.getId()) {
                alarmLevel = 1;
            } else if (checkedId == rb_middle.getId()) {
                alarmLevel = 2;
            } else if (checkedId == rb_high.getId()) {
                alarmLevel = 3;
            }
        });

        cb_sync_push.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toAuthorization = isChecked ? 1 : 0;
        });

        btn_confirm.setOnClickListener(this);

        tv_add_emergency_contact.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The launching Intent must carry a Device under the key device. The machine id and the
        // double-bed flag (mattress type 2) are taken from it.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        machineId = mDevice.getId();
        mDoubleBed = mDevice.getMattressType() == 2;

    }

    @Override
    public void initViews() {
        rl_sleep_monitor_controller = findViewById(R.id.rl_sleep_monitor_controller);
        tv_control_type = findViewById(R.id.tv_control_type);
        switch_heart_rate_warning = findViewById(R.id.switch_heart_rate_warning);
        ll_settings = findViewById(R.id.ll_settings);

        rg_level = findViewById(R.id.rg_level);

        rb_low = findViewById(R.id.rb_low);
        rb_middle = findViewById(R.id.rb_middle);
        rb_high = findViewById(R.id.rb_high);

        cb_sync_push = findViewById(R.id.cb_sync_push);

        btn_confirm = findViewById(R.id.btn_confirm);

        tv_add_emergency_contact = findViewById(R.id.tv_add_emergency_contact);
        recyclerView = findViewById(R.id.recyclerView);

        showControlType(control);
        // The warning starts off. setHeartRateWarningInfo sets the stored state once the reply
        // arrives.
        switch_heart_rate_warning.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one setEmergencyContact uses. Results with any other code, or a
        // cancel, are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            // A new number is skipped with a toast if it is already listed. Otherwise it is
            // appended, and the adapter is created if loaded settings have not built it yet.
            if (addContact) {
                boolean contactExist = isContactExist(phone);
                if (contactExist) {
                    return;
                }
                ContactBean bean = new ContactBean(phone);
                contactBeanList.add(bean);
                if (contactAdapter == null) {
                    initContactList();
                } else {
                    contactAdapter.notifyItemInserted(contactBeanList.size() - 1);
                }
            } else {
                // In edit mode, an empty returned phone means the entry at modifyPosition is
                // deleted.
                if (TextUtils.isEmpty(phone)) {
                    //删除
                    contactBeanList.remove(modifyPosition);
                    contactAdapter.notifyItemRemoved(modifyPosition);
                } else {
                    //修改
                    boolean contactExist = isContactExist(phone);
                    // An unchanged number matches its own entry, so an edit that keeps the same
                    // number also returns here without an update.
                    if (contactExist) {
                        return;
                    }
                    contactBeanList.get(modifyPosition).setPhoneNumber(phone);
                    contactAdapter.notifyItemChanged(modifyPosition);
                }
            }
            // With MAX_CONTACTS at 3, adding a third number hides the add link and deleting one
            // shows it again. The list itself is hidden when it is empty.
            tv_add_emergency_contact.setVisibility(contactBeanList.size() == MAX_CONTACTS ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_sleep_monitor_controller:
                // The current control and the double-bed flag preset the picker. The callback's
                // parameter shadows the field, hence this.control. Type 0 forces the warning
                // switch off and disables it, and any other type enables it again.
                new MattressPickerPopWindow
                        .Builder(this, (picker, control) -> {
                    this.control = control;
                    showControlType(control);
                    if (control == 0) {
                        switch_heart_rate_warning.setChecked(false);
                        switch_heart_rate_warning.setEnabled(false);
                    } else
                        switch_heart_rate_warning.setEnabled(true);
                })
                        .mattressChoose(control)
                        .doubleBed(mDoubleBed)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.btn_confirm:

                HeartRateWarningSettingsBean bean = new HeartRateWarningSettingsBean();
                bean.setMachineId(machineId);
                bean.setControl(control);
                // The level is sent only when the switch is on. Otherwise 0 is saved, whatever the
                // radio group shows.
                bean.setAlarmLevel(switch_heart_rate_warning.isChecked() ? alarmLevel : 0);
                bean.setToAuthorization(toAuthorization);

                // Joins the numbers with the separator and no leading or trailing one. Contacts a
                // and b give a,b, and an empty list gives an empty string.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < contactBeanList.size(); i++) {
                    ContactBean contactBean = contactBeanList.get(i);
                    if (i != 0) {
                        builder.append(CONTACT_REGEX);
                    }
                    builder.append(contactBean.getPhoneNumber());
                }
                bean.setContacts(builder.toString());

                addOrUpdateHeartRateWarningSettings(bean);
                break;
            case R.id.tv_add_emergency_contact:
                setEmergencyContact(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_rate_warning_settings);
        super.onCreate(savedInstanceState);
        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        // The same presenter is also stored in the base class's presenter field.
        presenter = heartRateWarningPresenter;
        heartRateWarningPresenter.attachView(this);
        // Fetches the stored settings at once. machineId must already be set by then, from the
        // Intent in initData.
        getHeartRateWarningSettingsInfo();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("睡眠监控");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message, int code) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        showToast("设置成功");
        // After a save, other subscribers are notified through EventBus with
        // MATTRESS_SLEEP_MONITOR_SUCCESS.
        EventBus.getDefault().post(EventType.MATTRESS_SLEEP_MONITOR_SUCCESS);
    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean bean) {
        if (bean != null) {
            control = bean.getControl();
            showControlType(control);
            alarmLevel = bean.getAlarmLevel();
            // The switch is on only when monitoring is active and a level is stored. It is locked
            // when control is 0.
            switch_heart_rate_warning.setChecked(control != 0 && alarmLevel != 0);
            switch_heart_rate_warning.setEnabled(control != 0);
            // A missing level defaults to 2 so that middle is preselected if the user turns the
            // switch on. For example, a stored level of 0 leaves the switch off but sets
            // alarmLevel to 2, and confirm would still send 0 while the switch stays off.
            if (alarmLevel == 0)
                alarmLevel = 2;
            // Levels outside 1 to 3 leave the radio group as it is.
            switch (alarmLevel) {
                case 1:
                    rg_level.check(rb_low.getId());
                    alarmLevel = 1;
                    break;
                case 2:
                    rg_level.check(rb_middle.getId());
                    alarmLevel = 2;
                    break;
                case 3:
                    rg_level.check(rb_high.getId());
                    alarmLevel = 3;
                    break;
            }
            toAuthorization = bean.getToAuthorization();
            cb_sync_push.setChecked(toAuthorization == 1);
            String contacts = bean.getContacts();
            // Stored numbers are split on commas, and only the ones PhoneValidator.checkPhone
            // accepts are kept. For example, a,b with b rejected yields one contact.
            if (!TextUtils.isEmpty(contacts)) {
                String[] phones = contacts.split(CONTACT_REGEX);
                for (String phone : phones) {
                    if (PhoneValidator.checkPhone(this, phone, false))
                        contactBeanList.add(new ContactBean(phone));
                }
            }
        }
        // Runs even when bean is null, so the list and the add link are set up for every reply.
        initContactList();
    }


    /**
     * Builds a new adapter over the shared contactBeanList, so later changes to that list only
     * need notify calls. It then sets the same visibilities as onActivityResult.
     */
    private void initContactList() {

        contactAdapter = new EmergencyContactAdapter(this, contactBeanList);
        contactAdapter.setOnManagerClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapter);
        recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        tv_add_emergency_contact.setVisibility(contactBeanList.size() == MAX_CONTACTS ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares exact strings, so differently formatted forms of a number count as different
     * numbers. On a match it logs, posts message 1 so the handler shows a toast, and returns true.
     */
    private boolean isContactExist(String phone) {
        for (ContactBean contactBean : contactBeanList) {
            if (contactBean.getPhoneNumber().equals(phone)) {
                Log.e(TAG, "该联系人已添加");
                handler.sendEmptyMessage(1);
                return true;
            }
        }
        return false;
    }

    /**
     * A null phone means add, and a number means edit that entry. The number goes to
     * EmergencyContactActivity, and the result returns to onActivityResult under code 1000.
     */
    private void setEmergencyContact(String phone) {
        //请求联系人信息
        addContact = phone == null;
        Intent intent = new Intent(this, EmergencyContactActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 1000);
    }

    /**
     * Types 0 and 1 show the picker label as it is, and types 2 and 3 prefix it with 仅开启. Any
     * other value leaves the text unchanged.
     */
    private void showControlType(int type) {
        if (type == 0 || type == 1) {
            tv_control_type.setText(MattressPickerPopWindow.mattress_double[type]);
        } else if (type == 2 || type == 3) {
            tv_control_type.setText("仅开启" + MattressPickerPopWindow.mattress_double[type]);
        }
    }

    private void addOrUpdateHeartRateWarningSettings(HeartRateWarningSettingsBean bean) {
        heartRateWarningPresenter.addOrUpdateHeartRateWarning(bean);
    }

    private void getHeartRateWarningSettingsInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(machineId);
    }


    @Override
    public void onManagerClick(ContactBean bean) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            if (contactBean.getPhoneNumber().equals(bean.getPhoneNumber())) {
                modifyPosition = i;
                break;
            }
        }
        setEmergencyContact(bean.getPhoneNumber());
    }
}
