/*
 * Shows the step-two instructions for putting a mattress controller back into network setup. It
 * picks the tip text and picture from the bed type, the heat service and whether the flow is
 * EvviDex MQTT setup. These settings come from intent extras in initData and are read again only
 * by initViews and onClick. Next needs a Wi-Fi connection and then opens either
 * EvviDexNetConfigActivity or ControllerConfigNetworkActivity. The top bar's left area goes back
 * to MattressConfigNetworkGuideActivity with the same extras, and both paths finish this activity.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.evvidex.EvviDexNetConfigActivity;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.StringUtil2;

public class MattressReConfigGuideActivity extends BaseActivity {
    private boolean mDoubleBed;
    /**
     * Holds the same text as the "EvviDex_ConfigNet" literal used as the extra key in initData and
     * onClick, so every one of these must stay identical.
     */
    public static final String EvviDexConfigNet="EvviDex_ConfigNet";
    private boolean evviDexFlag = false;
    private String deviceTypeName = "";
    private String audioMacAddress;
    /**
     * Defaults to 0 when the extra is missing; any value other than 1 or 2 keeps the standard tip
     * and picture.
     */
    private int heatService = 0; // 1: 无加热； 2：足部加热

    @Override
    public void initData() {
        // A missing extra counts as a double bed.
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
        heatService = getIntent().getIntExtra("heatService", 0);
        evviDexFlag = getIntent().getBooleanExtra("EvviDex_ConfigNet", false); // 区分 MQTT 配网
        audioMacAddress = getIntent().getStringExtra("audioMacAddress");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
    }

    @Override
    public void initViews() {
        TextView configTipTv = (TextView) findViewById(R.id.tv_config_tips);
        // The branches below overwrite these defaults in order, so the last branch that matches
        // decides the tip and picture.
        configTipTv.setText(mDoubleBed ? R.string.config_guide_tip_2_double : R.string.config_guide_tip_2_single);
        ImageView imageView = (ImageView)findViewById(R.id.iv_config_wifi_guide);
        imageView.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_double : R.drawable.img_config_wifi_guide_single);
        if(1 == heatService) {
            configTipTv.setText(mDoubleBed ? R.string.config_guide_tip_2_no_heat_double : R.string.config_guide_tip_2_no_heat_single);
            imageView.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_no_heat_double : R.drawable.img_config_wifi_guide_no_heat_single);
        }
        // Example: evviDexFlag true, heatService 1 and a single bed end with the
        // no_heat_single_mqtt tip and, from the block above, the no_heat_single picture. With
        // heatService 2, both tip and picture switch to the foot_heat variants, which this class
        // uses only in MQTT setup.
        if (evviDexFlag) {
            configTipTv.setText(mDoubleBed ? R.string.config_guide_tip_2_double_mqtt : R.string.config_guide_tip_2_single_mqtt);
            if(1 == heatService) {
                configTipTv.setText(mDoubleBed ? R.string.config_guide_tip_2_no_heat_double_mqtt : R.string.config_guide_tip_2_no_heat_single_mqtt);
            } else if(2 == heatService) {
                configTipTv.setText(mDoubleBed ? R.string.config_guide_tip_2_foot_heat_double_mqtt : R.string.config_guide_tip_2_foot_heat_single_mqtt);
                imageView.setImageResource(mDoubleBed ? R.drawable.img_config_wifi_guide_foot_heat_double : R.drawable.img_config_wifi_guide_foot_heat_single);
            }
        }
        Button nextBtn = (Button)findViewById(R.id.btn_next);
        // The listener is set here by hand because initListeners is empty.
        nextBtn.setOnClickListener(MattressReConfigGuideActivity.this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so any click handling in BaseActivity does not run for
        // clicks that reach this method.
        switch (v.getId()) {
            case R.id.ll_top_bar_left:
                // Goes back to the earlier guide step and passes every setting along, so that
                // screen can rebuild the same flow.
                Intent intent = new Intent(MattressReConfigGuideActivity.this, MattressConfigNetworkGuideActivity.class);
                intent.putExtra("doubleBed", mDoubleBed);
                intent.putExtra("EvviDex_ConfigNet", evviDexFlag);
                intent.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                intent.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                intent.putExtra("heatService", heatService);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_next:
                // 1 表示当前为 WIFI 网络
                if (NetworkUtil.getNetworkType(MattressReConfigGuideActivity.this) != 1) {
                    showToast("配网前请将手机连接WIFI");
                    return;
                }
                // Only the EvviDex path passes extras on; ControllerConfigNetworkActivity is
                // started with an intent that carries none.
                Intent intent1 = new Intent();
                if(evviDexFlag) {
                    intent1.putExtra("EvviDex_ConfigNet", evviDexFlag);
                    intent1.setClass(MattressReConfigGuideActivity.this, EvviDexNetConfigActivity.class);
                    intent1.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                    intent1.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                }
                else {
                    intent1.setClass(MattressReConfigGuideActivity.this, ControllerConfigNetworkActivity.class);
                }
                startActivity(intent1);
                // finish takes this guide off the back stack on both paths.
                finish();
                break;
        }
    }

    @Override
    public void onError(String msg, int what) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_reconfig_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("配网模式设置");
        iv_left.setVisibility(View.VISIBLE);
    }

}
