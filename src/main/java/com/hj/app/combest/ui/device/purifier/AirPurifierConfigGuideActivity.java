/*
 * Shows a network-setup checklist for a purifier. The next button follows a confirmation checkbox,
 * and pressing it while the phone reports network type 1 opens AirPurifierSmartLinkActivity with
 * the MAC received in the "mac" extra.
 */
package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.NetworkUtil;

public class AirPurifierConfigGuideActivity extends BaseActivity {

    private CheckBox checkBox;
    private Button btn_next;

    private String mac;

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配网准备");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Null if the caller sends no "mac"; it is passed on unchanged.
        mac = getIntent().getStringExtra("mac");
    }

    @Override
    public void initViews() {
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking disables the button again, so next works only while the box is
                // checked.
                btn_next.setEnabled(isChecked);
            }
        });
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_purifier_config_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errMsg, int id) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_next:
                // Any other network type stops here with a toast asking the user to join Wi-Fi.
                if (NetworkUtil.getNetworkType(this) != 1) {
                    showToast("配网前请将手机连接WIFI");
                    return;
                }
                Intent intent = new Intent(AirPurifierConfigGuideActivity.this, AirPurifierSmartLinkActivity.class);
                intent.putExtra("mac", mac);
                startActivity(intent);

                break;
        }
    }
}
