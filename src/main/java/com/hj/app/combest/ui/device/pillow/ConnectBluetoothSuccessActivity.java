/*
 * After a Bluetooth device has connected, this screen asks for a nickname and binds the device
 * through DeviceBindPresenter. The device and typeId come from the launching intent's extras, and
 * typeId decides both the hint texts and which list screen opens after a successful bind. The
 * presenter reports back through onSuccess, which opens the list, closes this screen and
 * broadcasts a bind-success event, or through onError, which shows the message as a toast.
 */
package com.hj.app.combest.ui.device.pillow;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.EventType;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.presenter.DeviceBindPresenter;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.bra.BraListActivity;

import org.greenrobot.eventbus.EventBus;

public class ConnectBluetoothSuccessActivity extends BaseActivity {

    private BluetoothDevice device;

    private TextView tv_connect_tips;
    private EditText edt_device_name;
    private Button btn_confirm;

    private DeviceBindPresenter deviceBindPresenter;

    /**
     * 5 selects the bra texts and BraListActivity; any other value, including the 0 that
     * Bundle.getInt returns when the extra is absent, selects the pillow ones.
     */
    private int typeId;

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        device = bundle.getParcelable("device");
        typeId = bundle.getInt("typeId");
    }

    @Override
    public void initListeners() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tv_connect_tips = findViewById(R.id.tv_connect_tips);
        edt_device_name = findViewById(R.id.edt_device_name);
        btn_confirm = findViewById(R.id.btn_confirm);

        // Relies on initData having set typeId first; for type 5 the tips text keeps whatever the
        // layout sets.
        String hint;
        if (typeId == 5) {
            hint = "给文胸一个名字吧";
        } else {
            tv_connect_tips.setText("恭喜你绑定智颈枕");
            hint = "给枕头一个名字吧";
        }
        edt_device_name.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The trimmed nickname may be empty and is sent as is, together with the device's
                // MAC address and its own advertised name.
                String name = edt_device_name.getText().toString().trim();
                bind(device.getAddress(), device.getName(), name, typeId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, while the presenter is created and
        // attached only after it.
        setContentView(R.layout.activity_connect_bluetooth_success);
        super.onCreate(savedInstanceState);

        deviceBindPresenter = new DeviceBindPresenter(this);
        presenter = deviceBindPresenter;
        presenter.attachView(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("连接成功");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        Intent intent;
        if (typeId == 5) {
            intent = new Intent(this, BraListActivity.class);
        } else {
            intent = new Intent(this, PillowListActivity.class);
        }
        startActivity(intent);
        finish();
        // The bind-success event is posted after the list screen has already been started and
        // finish has been called.
        EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
    }

    @Override
    public void onError(String e, int code) {
        showToast(e);
    }

    private void bind(String macNo, String defMacName, String nickName, int typeId) {
        deviceBindPresenter.bind(macNo, defMacName, nickName, typeId);
    }
}
