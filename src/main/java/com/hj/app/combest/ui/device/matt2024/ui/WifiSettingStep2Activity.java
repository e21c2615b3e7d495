package com.hj.app.combest.ui.device.matt2024.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.NetworkUtil;

public class WifiSettingStep2Activity extends BaseActivity {

    private Device mDevice;

    private boolean mDoubleBed;
    private int heatService = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it exists whenever initViews runs its
        // findViewById lookups.
        setContentView(R.layout.activity_mattress_reconfig_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配网模式设置");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        mDevice = (Device) getIntent().getSerializableExtra("device");
        // Mattress type 2 selects the double-bed text and image.
        mDoubleBed = mDevice.getMattressType() == 2;
        heatService = mDevice.getHeatService();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        TextView tv_config_tips = (TextView) findViewById(R.id.tv_config_tips);
        ImageView iv_config_wifi_guide = (ImageView) findViewById(R.id.iv_config_wifi_guide);
        // The no-heat guide is the default; heatService 1 keeps it, 2 switches to the foot-heat
        // guide, and any other value leaves the default.
        tv_config_tips.setText(mDoubleBed ? R.string.config_guide_tip_2_no_heat_double_mqtt : R.string.config_guide_tip_2_no_heat_single_mqtt);
        iv_config_wifi_guide.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_no_heat_double : R.drawable.img_config_wifi_guide_no_heat_single);
        if (1 == heatService) {
            tv_config_tips.setText(mDoubleBed ? R.string.config_guide_tip_2_no_heat_double_mqtt : R.string.config_guide_tip_2_no_heat_single_mqtt);
            iv_config_wifi_guide.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_no_heat_double : R.drawable.img_config_wifi_guide_no_heat_single);
        } else if (2 == heatService) {
            tv_config_tips.setText(mDoubleBed ? R.string.config_guide_tip_2_foot_heat_double_mqtt : R.string.config_guide_tip_2_foot_heat_single_mqtt);
            iv_config_wifi_guide.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_foot_heat_double : R.drawable.img_config_wifi_guide_foot_heat_single);
        }
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_next) {
            // The phone must already be on Wi-Fi before it can pass network details to the
            // mattress.
            if (NetworkUtil.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
                showToast("配网前请将手机连接WIFI");
                return;
            }
            Intent intent = new Intent(this, BlufiConfigActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
            // Finishing keeps the guide screens out of the back stack.
            finish();
        } else if (viewId == R.id.ll_top_bar_left) {
            // Step 1 finished itself on the way here, so going back recreates it with the same
            // device.
            Intent intent = new Intent(this, WifiSettingStep1Activity.class);
            intent.putExtra("device", mDevice);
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
