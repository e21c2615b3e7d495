/*
 * Finishes adding a purifier: it reads the QR code, MAC, model and kind passed in the extras, asks
 * for a device name, registers the device through miotlinkPlatform, then binds it to the user.
 * Confirm runs startBind, which sends the add-device parameters as command 40004 through
 * PurifierCommandTask; updateUI then checks the Result and, on code 1, calls the bind presenter.
 * The nickname typed at confirm is kept in a field so that updateUI can reuse it for the second
 * step.
 */
package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.presenter.PurifierBindPresenter;
import com.hj.app.combest.device.purifier.PurifierRequestBuilder;
import com.hj.app.combest.device.purifier.PurifierCommandTask;
import com.miot.android.Result;

import java.util.Map;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;

public class AddPurifierActivity extends BasePurifierActivity {

    private EditText edt_device_name;

    private Button btn_confirm;

    private PurifierBindPresenter purifierBindPresenter;

    private String qrCode;
    private String macAddress;
    private String modelId;
    private String kindId;
    private String kindName;

    private String nickName;

    @Override
    public void initData() {
        // The extras must be present; a launch without them throws NullPointerException here,
        // while missing keys just leave the fields null.
        Bundle bundle = getIntent().getExtras();
        modelId = bundle.getString("modelId");
        kindId = bundle.getString("kindId");
        kindName = bundle.getString("kindName");
        qrCode = bundle.getString("qrCode");
        macAddress = bundle.getString("macAddress");
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配置成功");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        edt_device_name = (EditText) findViewById(R.id.edt_device_name);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initListeners() {

        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_purifier);
        super.onCreate(savedInstanceState);

        purifierBindPresenter = new PurifierBindPresenter(this);
        presenter = purifierBindPresenter;
        presenter.attachView(this);

    }


    @Override
    protected void updateUI(Object obj, int resultCode) {

        // obj must be a Result; only code 1 goes on to the server bind, and any other code shows
        // its message.
        Result result = (Result) obj;
        if (result.getCode() == 1) {
            // Type 6 is fixed here, while the model id from the extras goes only into the
            // add-device request.
            bind(macAddress, kindName, nickName, 6);

        } else {
            showToast("添加设备失败 : \n" + result.getMsg());
        }
    }

    private void startBind() {

        Map params = PurifierRequestBuilder.buildAddDeviceParams(qrCode, macAddress, kindId, nickName, modelId);

        new PurifierCommandTask(miotlinkPlatform, 40004, handler).execute(new Map[]{params});
    }

    private void bind(String macAdderss, String kindName, String nickName, int modelId) {

        purifierBindPresenter.bind(macAdderss, kindName, nickName, modelId);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_confirm:
                // Not trimmed, so a name of only spaces passes the empty check.
                nickName = edt_device_name.getText().toString();
                if (TextUtils.isEmpty(nickName)) {

                    showToast("请给设备取个名字吧");
                    return;
                }

                startBind();

                break;
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        showToast("添加成功");
        Intent intent = new Intent(this, PurifierListActivity.class);
        startActivity(intent);
        finish();

        EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
    }

    @Override
    public void onError(String error, int resultCode) {
        // Base error handling runs first, then the message is shown as a toast.
        super.onError(error, resultCode);

        showToast(error);
    }
}
