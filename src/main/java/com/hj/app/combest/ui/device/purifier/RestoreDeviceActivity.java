package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

/**
 * 复位设备：扫码得到的净化器型号，提示用户先把净化器恢复到待配网状态，
 * 勾选已复位后进入设置网络(ChooseWifiActivity)，二维码信息原样带过去
 */
public class RestoreDeviceActivity extends BaseActivity {

    private TextView tv_kind_name;
    private CheckBox checkBox;
    private Button btn_next;

    /**
     * All intent extras are kept together so they can be forwarded unchanged.
     */
    private Bundle deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_restore_device);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.purifier_restore);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // modelId, kindId, kindName, fcMode, qrCode
        deviceInfo = getIntent().getExtras();
    }

    @Override
    public void initViews() {
        tv_kind_name = findViewById(R.id.tv_kind_name);
        checkBox = findViewById(R.id.checkBox);
        btn_next = findViewById(R.id.btn_next);
        tv_kind_name.setText(deviceInfo.getString("kindName"));
        // Next stays disabled until the box is ticked, and unticking disables it again.
        btn_next.setEnabled(false);
    }

    @Override
    public void initListeners() {
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> btn_next.setEnabled(isChecked));
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            Intent intent = new Intent(this, ChooseWifiActivity.class);
            // Every extra from the scan is passed on unchanged. This screen then closes, so going
            // back from the Wi-Fi screen skips it.
            intent.putExtras(deviceInfo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
    }
}
