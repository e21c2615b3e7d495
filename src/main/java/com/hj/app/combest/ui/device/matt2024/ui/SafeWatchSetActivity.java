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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.EmergencyContactAdapter;
import com.hj.app.combest.biz.device.bean.ContactBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.presenter.SafeWatchSetPresenter;
import com.hj.app.combest.biz.device.view.ISafeWatchView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.mattress.EmergencyContactActivity;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.view.pop.MattressPickerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for the watch alarm: contact mode, push sync and up to MAX_CONTACTS emergency
 * numbers, loaded from and saved through SafeWatchSetPresenter.
 */
public class SafeWatchSetActivity extends BaseActivity implements EmergencyContactAdapter.OnManagerClickListener, ISafeWatchView {

    private Device mDevice;
    private int machineId;
    private boolean mDoubleBed;
    private TextView tv_control_type, tv_add_emergency_contact;
    private List<ContactBean> contactBeanList = new ArrayList<>();
    private EmergencyContactAdapter contactAdapter;
    /**
     * Once the list holds this many numbers, the "add contact" entry is hidden.
     */
    private static final int MAX_CONTACTS = 3;
    /**
     * Joins contacts into one string when saving and splits it again when loading, so no stored
     * number may contain a comma.
     */
    private static final String CONTACT_REGEX = ",";
    /**
     * True when the contact screen was opened to add a number, false when it was opened to edit
     * the one at modifyPosition.
     */
    private boolean addContact = true;
    private int modifyPosition;
    private LinearLayout setting_ll;

    private RecyclerView recyclerView;

    private int control = 1;
    private int alarmLevel = 0;
    private int toAuthorization = 1;
    private RelativeLayout rl_sleep_monitor_controller;
    private CheckBox cb_sync_push;
    private Button btn_confirm;
    private SafeWatchSetPresenter safeWatchSetPresenter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is posted by isContactExist when a number is already in the list.
            if (msg.what == 1) {
                showToast("该联系人已添加");
            }
        }
    };

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
        machineId = mDevice.getId();
        // Mattress type 2 is treated as a double bed, which the control-type picker needs.
        mDoubleBed = mDevice.getMattressType() == 2;
    }

    private void addOrUpdateHeartRateWarningSettings(HeartRateWarningSettingsBean bean) {
        safeWatchSetPresenter.saveSafeWatchInfo(bean);
    }

    private void getHeartRateWarningSettingsInfo() {
        safeWatchSetPresenter.querySafeWatchInfo(machineId);
    }

    private void initContactList() {
        contactAdapter = new EmergencyContactAdapter(this, contactBeanList);
        contactAdapter.setOnManagerClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapter);
        // Both visibility rules are reapplied after every change in onActivityResult.
        recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        tv_add_emergency_contact.setVisibility(contactBeanList.size() == MAX_CONTACTS ? View.GONE : View.VISIBLE);
    }


    @Override
    public void initListeners() {
        rl_sleep_monitor_controller.setOnClickListener(this);
        // Stored as 1/0, the same encoding the server bean uses.
        cb_sync_push.setOnCheckedChangeListener((buttonView, isChecked) -> toAuthorization = isChecked ? 1 : 0);
        btn_confirm.setOnClickListener(this);
        tv_add_emergency_contact.setOnClickListener(this);
    }


    @Override
    public void initViews() {
        rl_sleep_monitor_controller = findViewById(R.id.rl_sleep_monitor_controller);
        tv_control_type = findViewById(R.id.tv_control_type);
        setting_ll = findViewById(R.id.setting_ll);
        cb_sync_push = findViewById(R.id.cb_sync_push);
        btn_confirm = findViewById(R.id.btn_confirm);
        tv_add_emergency_contact = findViewById(R.id.tv_add_emergency_contact);
        recyclerView = findViewById(R.id.recyclerView);
        // Shows option 0 with the settings block hidden until saved settings arrive in
        // onSafeWatchInfoListener.
        showControlType(0);
    }

    //检查号码是否已经存在
    private boolean isContactExist(String contactMobile) {
        for (ContactBean contact : contactBeanList) {
            // Exact string match, so the same number typed differently counts as a new contact.
            // Returns on the first match after posting the toast.
            if (contact.getPhoneNumber().equals(contactMobile)) {
                Log.e(TAG, "该联系人已添加");
                handler.sendEmptyMessage(1);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used in setEmergencyContact.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            if (addContact) {
                if (isContactExist(phone)) {
                    return;
                }
                ContactBean contact = new ContactBean(phone);
                contactBeanList.add(contact);
                if (contactAdapter == null) {
                    initContactList();
                } else {
                    contactAdapter.notifyItemInserted(contactBeanList.size() - 1);
                }
            } else {
                // In edit mode an empty result means the contact was deleted.
                if (TextUtils.isEmpty(phone)) {
                    contactBeanList.remove(modifyPosition);
                    contactAdapter.notifyItemRemoved(modifyPosition);
                } else {
                    // Re-saving an unchanged number matches its own entry, so the method returns
                    // with nothing changed.
                    if (isContactExist(phone)) {
                        return;
                    }
                    contactBeanList.get(modifyPosition).setPhoneNumber(phone);
                    contactAdapter.notifyItemChanged(modifyPosition);
                }

            }
            tv_add_emergency_contact.setVisibility(contactBeanList.size() == MAX_CONTACTS ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(contactBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_sleep_monitor_controller) {
            new MattressPickerPopWindow.Builder(SafeWatchSetActivity.this,
                    (title, controlType) -> {
                        control = controlType;
                        showControlType(controlType);
                    }).mattressChoose(control).doubleBed(mDoubleBed).build().showPopWin(SafeWatchSetActivity.this);
        } else if (id == R.id.btn_confirm) {
            // Contacts are required for every control type except 0.
            if (control != 0) {
                if (contactBeanList == null || contactBeanList.size() == 0) {
                    showToast("紧急联系人不能为空");
                    return;
                }
            }

            HeartRateWarningSettingsBean heartRateWarningSettingsBean = new HeartRateWarningSettingsBean();
            heartRateWarningSettingsBean.setMachineId(machineId);
            heartRateWarningSettingsBean.setControl(control);
            heartRateWarningSettingsBean.setToAuthorization(toAuthorization);
            StringBuilder stringBuilder = new StringBuilder();
            // Numbers are joined without a trailing comma, e.g. ["13800000000", "13900000000"]
            // becomes "13800000000,13900000000"; an empty list gives "".
            for (int i = 0; i < contactBeanList.size(); i++) {
                ContactBean contactBean = contactBeanList.get(i);
                if (i != 0) {
                    stringBuilder.append(CONTACT_REGEX);
                }
                stringBuilder.append(contactBean.getPhoneNumber());
            }
            heartRateWarningSettingsBean.setContacts(stringBuilder.toString());
            addOrUpdateHeartRateWarningSettings(heartRateWarningSettingsBean);
        } else if (id == R.id.tv_add_emergency_contact) {
            setEmergencyContact(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it exists whenever initViews runs its
        // findViewById lookups.
        setContentView(R.layout.safe_watch_set_activity);
        super.onCreate(savedInstanceState);
        safeWatchSetPresenter = new SafeWatchSetPresenter(this);
        presenter = safeWatchSetPresenter;
        safeWatchSetPresenter.attachView(this);
        getHeartRateWarningSettingsInfo();
    }

    private void setEmergencyContact(String phone) {
        // A null phone opens the contact screen in add mode; otherwise the number is passed in to
        // be edited.
        addContact = phone == null;
        Intent intent = new Intent(this, EmergencyContactActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("安全守护");
        iv_left.setVisibility(View.VISIBLE);
    }


    private void showControlType(int controlType) {
        if (controlType == 0 || controlType == 1) {
            // Values 0 and 1 show the label as is, 2 and 3 get the "仅开启" prefix, and any other
            // value leaves the text unchanged.
            tv_control_type.setText(MattressPickerPopWindow.mattress_double[controlType]);
        } else if (controlType == 2 || controlType == 3) {
            tv_control_type.setText("仅开启" + MattressPickerPopWindow.mattress_double[controlType]);
        }
        if (controlType == 0) {
            setting_ll.setVisibility(View.GONE);
        } else {
            setting_ll.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onManagerClick(ContactBean bean) {
        // Numbers are kept unique by isContactExist, so the first match is the tapped entry.
        for (int i = 0; i < contactBeanList.size(); i++) {
            if (contactBeanList.get(i).getPhoneNumber().equals(bean.getPhoneNumber())) {
                modifyPosition = i;
                break;
            }
        }
        setEmergencyContact(bean.getPhoneNumber());
    }

    @Override
    public void onSafeWatchInfoListener(HeartRateWarningSettingsBean bean) {
        // A null bean still builds the list, starting with no contacts.
        if (bean != null) {
            control = bean.getControl();
            showControlType(control);
            toAuthorization = bean.getToAuthorization();
            cb_sync_push.setChecked(toAuthorization == 1);
            String contacts = bean.getContacts();
            if (!TextUtils.isEmpty(contacts)) {
                String[] contactStr = contacts.split(CONTACT_REGEX);
                for (String contact : contactStr) {
                    // Entries that fail phone validation are dropped, so malformed or empty pieces
                    // of the stored string never reach the list.
                    if (PhoneValidator.checkPhone(this, contact, false)) {
                        contactBeanList.add(new ContactBean(contact));
                    }
                }
            }
        }
        // The adapter is (re)built here once the query answers; a contact added first builds it earlier.
        initContactList();
    }

    @Override
    public void onSuccess() {
        showToast("设置成功");
        // Leaves the screen once the save succeeds.
        finish();
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }
}
