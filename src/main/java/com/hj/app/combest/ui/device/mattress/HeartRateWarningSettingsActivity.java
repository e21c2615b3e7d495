/*
 * Edits the sleep-monitor heart-rate warning settings of one mattress machine and sends them
 * through HeartRateWarningPresenter. onCreate attaches the presenter and requests the stored
 * settings for machineId. setHeartRateWarningInfo fills the control mode, warning switch, alarm
 * level, push checkbox and contacts from the reply, then builds the contact list. Contacts are
 * added, changed or deleted by opening EmergencyContactActivity with request code 1000, while
 * addContact and modifyPosition record which action and row the result applies to. Confirm packs
 * everything into one bean for the presenter, and success shows a toast and posts an EventBus
 * event.
 */
package com.hj.app.combest.ui.device.mattress;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.EventType;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.EmergencyContactAdapter;
import com.hj.app.combest.biz.device.bean.ContactBean;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.presenter.HeartRateWarningPresenter;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.view.CustomSwitch;
import com.hj.app.combest.view.pop.MattressPickerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能床-睡眠监测
 */
public class HeartRateWarningSettingsActivity extends BaseActivity implements EmergencyContactAdapter.OnManagerClickListener, IHeartRateWarningView {

    /**
     * Read from the "machineId" extra, defaulting to 0; used both to fetch and to save the
     * settings.
     */
    private int machineId;

    /**
     * Defaults to true when the extra is missing; it is only passed on to the control-mode picker.
     */
    private boolean mDoubleBed;

    /**
     * Control mode index, 0 to 3, as shown by showControlType; 0 turns the warning switch off and
     * disables it.
     */
    private int control = 1;
    /**
     * Alarm level: 1 low, 2 middle and 3 high from the radio buttons, and 0 for none.
     */
    private int alarmLevel = 0;
    /**
     * 1 while the sync-push checkbox is checked, otherwise 0; sent as is on confirm.
     */
    private int toAuthorization = 1;

    private List<ContactBean> contactBeanList = new ArrayList<>();
    private EmergencyContactAdapter contactAdapter;
    /**
     * Row being edited, set by onManagerClick before the editor opens and read when its result
     * comes back.
     */
    private int modifyPosition;
    /**
     * True when the editor was opened without a number (add), false when an existing row is being
     * edited.
     */
    private boolean addContact = true;
    /**
     * Used both as the join separator on save and as the split pattern on load; a comma has no
     * special regex meaning.
     */
    private final static String CONTACT_REGEX = ",";
    /**
     * The cap of three is enforced only by hiding the add entry once the list reaches this size.
     */
    private final static int MAX_CONTACTS = 3;

    private HeartRateWarningPresenter heartRateWarningPresenter;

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

    private TextView tv_add_emergency_contact;
    private RecyclerView recyclerView;

    private void addOrUpdateHeartRateWarningSettings(HeartRateWarningSettingsBean heartRateWarningSettingsBean) {
        heartRateWarningPresenter.addOrUpdateHeartRateWarning(heartRateWarningSettingsBean);
    }

    private void getHeartRateWarningSettingsInfo() {
        heartRateWarningPresenter.getHeartRateWarningInfo(machineId);
    }

    /**
     * The adapter wraps contactBeanList itself, so later list changes plus notify calls update the
     * rows without rebuilding it. The list is hidden when empty, and the add entry is hidden at
     * MAX_CONTACTS.
     */
    private void initContactList() {
        contactAdapter = new EmergencyContactAdapter(this, contactBeanList);
        contactAdapter.setOnManagerClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(HeartRateWarningSettingsActivity.this));
        recyclerView.setAdapter(contactAdapter);
        recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        tv_add_emergency_contact.setVisibility((contactBeanList.size() == MAX_CONTACTS) ? View.GONE : View.VISIBLE);
    }

    /**
     * Exact string match against every row. On a duplicate it sends message 1 to the handler,
     * which shows a toast, and callers then drop the result.
     */
    private boolean isContactExist(String contact) {
        for (ContactBean contactBean : contactBeanList) {
            if (contactBean.getPhoneNumber().equals(contact)) {
                Log.e(TAG, "该联系人已添加");
                handler.sendEmptyMessage(1);
                return true;
            }
        }
        return false;
    }

    /**
     * A null phone marks an add. A non-null phone opens the editor prefilled for change or delete.
     */
    private void setEmergencyContact(String phone) {
        addContact = (phone == null);
        Intent intent = new Intent(this, EmergencyContactActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showToast("该联系人已添加");
            }
        }
    };

    /**
     * Modes 0 and 1 show the picker label as is, and modes 2 and 3 prefix it with "仅开启" ("only
     * enable"). For example, type 2 shows "仅开启" + mattress_double[2]. Any other value leaves the
     * text unchanged.
     */
    private void showControlType(int type) {
        if (type == 0 || type == 1) {
            tv_control_type.setText(MattressPickerPopWindow.mattress_double[type]);
        }
        else if (type == 2  || type == 3){
            tv_control_type.setText( "仅开启" + MattressPickerPopWindow.mattress_double[type]);
        }
    }

    @Override
    public void initData() {
        machineId = getIntent().getIntExtra("machineId", 0);
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
    }

    @Override
    public void initListeners() {
        rl_sleep_monitor_controller.setOnClickListener(this);

        switch_heart_rate_warning.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ll_settings.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Turning the switch on with no level selects middle, and the radio group listener
            // then sets alarmLevel to 2.
            if (isChecked && alarmLevel == 0) {
                rg_level.check(rb_middle.getId());
            }
        });

        rg_level.setOnCheckedChangeListener((group, checkedId) -> {
            // An id matching none of the three buttons leaves alarmLevel unchanged.
            if (checkedId == rb_low.getId()) {
                alarmLevel = 1;
            }
            else if (checkedId == rb_middle.getId()) {
                alarmLevel = 2;
            }
            else if (checkedId == rb_high.getId()) {
                alarmLevel = 3;
            }
        });

        cb_sync_push.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toAuthorization = (isChecked ? 1 : 0);
        });

        btn_confirm.setOnClickListener(this);
        tv_add_emergency_contact.setOnClickListener(this);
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

        // Placeholder state until setHeartRateWarningInfo applies the stored settings.
        showControlType(1);
        switch_heart_rate_warning.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            // An add result adds a row unless that number is already in the list.
            if (addContact) {
                if (isContactExist(phone)) {
                    return;
                }

                ContactBean contactBean = new ContactBean(phone);
                contactBeanList.add(contactBean);
                // The adapter is still null if this result arrives before setHeartRateWarningInfo
                // has built the list.
                if (contactAdapter == null) {
                    initContactList();
                } else {
                    contactAdapter.notifyItemInserted(contactBeanList.size() - 1);
                }
            }
            else {
                // An empty phone comes from the editor's delete action and removes the row at
                // modifyPosition.
                if (TextUtils.isEmpty(phone)) {
                    contactBeanList.remove(modifyPosition);
                    contactAdapter.notifyItemRemoved(modifyPosition);
                } else {
                    // Changing a row to a number another row already holds is refused.
                    if (isContactExist(phone)) {
                        return;
                    }

                    contactBeanList.get(modifyPosition).setPhoneNumber(phone);
                    contactAdapter.notifyItemChanged(modifyPosition);
                }
            }

            // Visibility is recomputed after each add, change or delete, e.g. a third contact
            // hides the add entry.
            tv_add_emergency_contact.setVisibility(contactBeanList.size() == MAX_CONTACTS ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_sleep_monitor_controller:
                new MattressPickerPopWindow.Builder(this, (options1Pop, permanentType) -> {
                    // Mode 0 forces the warning switch off and disables it, so confirm then sends
                    // level 0.
                    control = permanentType;

                    showControlType(permanentType);

                    if (permanentType == 0) {
                        switch_heart_rate_warning.setChecked(false);
                        switch_heart_rate_warning.setEnabled(false);
                    }
                    else {
                        switch_heart_rate_warning.setEnabled(true);
                    }
                })
                        .mattressChoose(control)
                        .doubleBed(mDoubleBed)
                        .build()
                        .showPopWin(this);

                break;
            case R.id.tv_add_emergency_contact:
                setEmergencyContact(null);
                break;
            case R.id.btn_confirm:
                HeartRateWarningSettingsBean heartRateWarningSettingsBean = new HeartRateWarningSettingsBean();
                heartRateWarningSettingsBean.setMachineId(machineId);
                heartRateWarningSettingsBean.setControl(control);

                boolean isChecked = switch_heart_rate_warning.isChecked();
                // With the switch off, level 0 is sent even though alarmLevel may still hold a
                // selection.
                heartRateWarningSettingsBean.setAlarmLevel(isChecked ? alarmLevel : 0);
                heartRateWarningSettingsBean.setToAuthorization(toAuthorization);

                // Joins the numbers with commas, e.g. ["a","b"] becomes "a,b"; an empty list gives
                // an empty string.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < contactBeanList.size(); i++) {
                    ContactBean contactBean = contactBeanList.get(i);
                    if (i != 0) {
                        stringBuilder.append(CONTACT_REGEX);
                    }

                    stringBuilder.append(contactBean.getPhoneNumber());
                }
                heartRateWarningSettingsBean.setContacts(stringBuilder.toString());
                addOrUpdateHeartRateWarningSettings(heartRateWarningSettingsBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_rate_warning_settings);

        super.onCreate(savedInstanceState);

        heartRateWarningPresenter = new HeartRateWarningPresenter(this);
        // The same presenter is stored in the base class field presenter as well.
        presenter = heartRateWarningPresenter;
        heartRateWarningPresenter.attachView(this);

        // Requested after super.onCreate, so the views and listeners it fills are already set up.
        getHeartRateWarningSettingsInfo();
    }

    @Override
    public void onError(String message, int status) {
        showToast(message);
    }

    @Override
    public void onManagerClick(ContactBean contactBean) {
        // Finds the row by matching the phone number and stops at the first match.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBeanList.get(i).getPhoneNumber().equals(contactBean.getPhoneNumber())) {
                modifyPosition = i;
                break;
            }
        }

        setEmergencyContact(contactBean.getPhoneNumber());
    }

    @Override
    public void onSuccess() {
        showToast("设置成功");
        // Posts MATTRESS_SLEEP_MONITOR_SUCCESS after each successful save.
        EventBus.getDefault().post(EventType.MATTRESS_SLEEP_MONITOR_SUCCESS);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("睡眠监控");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeartRateWarningInfo(HeartRateWarningSettingsBean heartRateWarningSettingsBean) {
        // A null reply skips filling the form, but the contact list is still built below.
        if (heartRateWarningSettingsBean != null) {
            control = heartRateWarningSettingsBean.getControl();
            showControlType(control);

            alarmLevel = heartRateWarningSettingsBean.getAlarmLevel();
            // The switch is on only when the mode is non-zero and a level is stored; mode 0 also
            // disables it.
            switch_heart_rate_warning.setChecked(control != 0 && alarmLevel != 0);
            switch_heart_rate_warning.setEnabled(control != 0);
            // Level 0 preselects middle and stores 2, so turning the switch on later starts at
            // middle. The check calls also trigger the radio group listener.
            switch (alarmLevel) {
                case 0:
                case 2:
                    rg_level.check(rb_middle.getId());
                    alarmLevel = 2;
                    break;
                case 1:
                    rg_level.check(rb_low.getId());
                    alarmLevel = 1;
                    break;
                case 3:
                    rg_level.check(rb_high.getId());
                    alarmLevel = 3;
                    break;
                default:
                    break;
            }

            toAuthorization = heartRateWarningSettingsBean.getToAuthorization();
            cb_sync_push.setChecked(toAuthorization == 1);

            String contacts = heartRateWarningSettingsBean.getContacts();
            if (!TextUtils.isEmpty(contacts)) {
                // Entries that fail PhoneValidator.checkPhone are skipped, e.g. an empty entry
                // from "a,,b".
                String[] contactList = contacts.split(CONTACT_REGEX);
                for (String contact : contactList) {
                    if (PhoneValidator.checkPhone(this, contact, false)) {
                        contactBeanList.add(new ContactBean(contact));
                    }
                }
            }
        }

        // Always called here, so the adapter exists after the first reply even with no contacts.
        initContactList();
    }
}
