/*
 * Settings screen for the air purifier with one live entry: tapping the Wi-Fi configuration row
 * opens AirPurifierConfigGuideActivity, while the data and result callbacks are left empty.
 */
package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

public class AirPurifierSettingsActivity extends BaseActivity {
    /**
     * Row bound in initViews and given this activity as its click listener in initListeners;
     * onClick matches it by view id.
     */
    private RelativeLayout rl_wifi_config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_purifier_settings);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.settings);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        rl_wifi_config.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        rl_wifi_config = findViewById(R.id.rl_wifi_config);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int reason) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_wifi_config) {
            startActivity(new Intent(this, AirPurifierConfigGuideActivity.class));
        }
    }
}
