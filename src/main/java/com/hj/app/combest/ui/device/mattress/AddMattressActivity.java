package com.hj.app.combest.ui.device.mattress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;
import com.hj.app.combest.biz.device.presenter.CheckDeviceBoundPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceBindPresenter;
import com.hj.app.combest.biz.device.view.ICheckBindView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;
import config.ZxingScanConfig;

/**
 * 添加床垫：输入或扫描床垫标签上的编号，查到床垫且未被他人绑定时，命名后绑定
 */
public class AddMattressActivity extends BaseActivity implements ICheckBindView {
    /**
     * Identifies the scanner's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 200;
    private CheckDeviceBoundPresenter checkDeviceBoundPresenter;
    private DeviceBindPresenter deviceBindPresenter;
    private EditText edt_mac_no;
    private int deviceTypeId;
    private String mMacNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_mattress);
        super.onCreate(savedInstanceState);
        checkDeviceBoundPresenter = new CheckDeviceBoundPresenter(this);
        // The check presenter goes into the base class's presenter field. The bind presenter is
        // attached on its own and detached in onDestroy.
        presenter = checkDeviceBoundPresenter;
        presenter.attachView(this);
        deviceBindPresenter = new DeviceBindPresenter(this);
        deviceBindPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceBindPresenter.detachView(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // Device type 8 gets the premium bed wording. Any other id, including the default 3, gets
        // the mattress wording.
        tv_title.setText(deviceTypeId == 8 ? "添加智能床-尊贵版24" : "添加智能床垫");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Defaults to 3 when the caller passes no type.
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @Override
    public void initViews() {
        edt_mac_no = findViewById(R.id.edt_mac_no);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_search) {
            queryMattress(edt_mac_no.getText().toString().trim());
        } else if (v.getId() == R.id.btn_scan) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("zxingConfig", new ZxingScanConfig());
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            // Scanned text goes through the same lookup as typed input, but it is not trimmed.
            queryMattress(data.getStringExtra("codedContent"));
        }
    }

    private void queryMattress(String macNo) {
        // A null or empty number stops here with a prompt.
        if (TextUtils.isEmpty(macNo)) {
            showToast("请输入床垫编号");
            return;
        }
        mMacNo = macNo;
        checkDeviceBoundPresenter.getMattressInfoByNo(macNo);
    }

    /**
     * 床垫存在，检查是否已被绑定
     */
    @Override
    public void setDeviceInfo(DeviceMacNoBean info) {
        checkDeviceBoundPresenter.checkDeviceBound(info.getMacAddress());
        // From here on, mMacNo holds the MAC address from the server rather than the typed or
        // scanned number. Binding uses that value.
        mMacNo = info.getMacAddress();
    }

    @Override
    public void setBindUserInfo(String info) {
        showToast("该床垫已被" + info + "绑定");
    }

    /**
     * -1：床垫未绑定，命名后绑定
     */
    @Override
    public void onError(String msg, int code) {
        // Only code -1 means the mattress is free to bind. Any other code is a failure, and an
        // empty message falls back to "not found".
        if (code != -1) {
            showToast(TextUtils.isEmpty(msg) ? "未找到该床垫" : msg);
            return;
        }
        final String defaultName = deviceTypeId == 8 ? "智能床-尊贵版24" : "智能床垫";
        DeviceRenameDialog dialog = new DeviceRenameDialog(this, defaultName);
        dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
            @Override
            public void onNameChange(String name) {
                deviceBindPresenter.bind(mMacNo, "", name, deviceTypeId);
            }

            // Dismissing the rename dialog still binds, using the default name.
            @Override
            public void cancel() {
                deviceBindPresenter.bind(mMacNo, "", defaultName, deviceTypeId);
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess() {
        // Posts BIND_DEVICE_SUCCESS for other screens, then closes.
        showToast("绑定成功");
        EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
        finish();
    }
}
