/*
 * Shows the first network-setup guide page for a mattress and passes the launching Intent's
 * settings on to MattressReConfigGuideActivity. initData reads the extras, initViews picks the tip
 * text from the EvviDex flag and finds the button, and initListeners wires that button. Pressing
 * next starts the following guide page and closes this one.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.StringUtil2;

public class MattressConfigNetworkGuideActivity extends BaseActivity {

    private boolean mDoubleBed;

    /**
     * Read from the "EvviDex_ConfigNet" extra; it decides the tip text and is passed to the next
     * page.
     */
    private boolean evviDexFlag = false;

    private String audioMacAddress;

    private String deviceTypeName = "";

    /**
     * Defaults to 0 when the extra is missing.
     */
    private int heatService = 0;

    /**
     * Extra key shared with the screens that start this one and with the next page.
     */
    public static final String EvviDexConfigNet = "EvviDex_ConfigNet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_mattress_config_network_guide);
        super.onCreate(savedInstanceState);
    }

    private Button btn_next;

    @Override
    public void initData() {
        // A missing "doubleBed" extra is treated as a double bed.
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
        evviDexFlag = getIntent().getBooleanExtra(EvviDexConfigNet, false);
        audioMacAddress = getIntent().getStringExtra("audioMacAddress");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        heatService = getIntent().getIntExtra("heatService", 0);
    }

    @Override
    public void initListeners() {
        // Relies on initViews having already assigned btn_next.
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        TextView tv_config_tips = (TextView) findViewById(R.id.tv_config_tips);
        tv_config_tips.setText(R.string.config_guide_tip_1);
        // In the EvviDex flow the generic tip is replaced by the MQTT variant.
        if (evviDexFlag) {
            tv_config_tips.setText(R.string.config_guide_tip_1_mqtt);
        }

        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配网准备");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                Intent intent = new Intent(this, MattressReConfigGuideActivity.class);
                intent.putExtra("doubleBed", mDoubleBed);
                intent.putExtra(EvviDexConfigNet, evviDexFlag);
                // The address and type name go through StringUtil2.toStringValue before being passed
                // on. The other extras are forwarded unchanged.
                intent.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                intent.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                intent.putExtra("heatService", heatService);
                startActivity(intent);
                // Finishing here removes this guide page from the back stack, so Back from the
                // next page skips it.
                finish();
                break;
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String info, int code) {

    }
}
