package com.hj.app.combest.ui.device.matt2024.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseActivity;

public class WifiSettingStep1Activity extends BaseActivity {

    private Device mDevice;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it exists whenever initViews runs its
        // findViewById lookups.
        setContentView(R.layout.activity_mattress_config_network_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配网准备");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    public void initListeners() {
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        TextView tv_config_tips = (TextView) findViewById(R.id.tv_config_tips);
        tv_config_tips.setText(R.string.config_guide_tip_1_blufi);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        if (viewId == R.id.btn_next) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getBluetoothLeScanner returns null while Bluetooth is off, so both checks must pass
            // before moving on.
            BluetoothLeScanner scannerCompat = adapter.getBluetoothLeScanner();
            if (adapter.isEnabled()) {
                if (scannerCompat != null) {
                    // The device is passed on to step 2, which reads its mattress and heat type.
                    Intent reset = new Intent(WifiSettingStep1Activity.this, WifiSettingStep2Activity.class);
                    reset.putExtra("device", mDevice);
                    startActivity(reset);
                    // Finishing here means step 2 has to recreate this screen for backward
                    // navigation.
                    finish();
                    return;
                }
            }
            // Shown whenever Bluetooth is off or no LE scanner is available.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示")
                    .setMessage("请先打开蓝牙,否则无法为智能床垫进行配网.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

}
