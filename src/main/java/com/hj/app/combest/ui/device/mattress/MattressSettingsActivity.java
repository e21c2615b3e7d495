/*
 * Shows the mattress settings menu: initData reads the device details from the launching intent,
 * and onClick opens the sub-screen for each tapped row, passing on the extras that screen needs.
 * initViews hides rows based on the only_sleep_monitor value read in initData, so initData must
 * run first. Rapid taps on the title are counted in fastClick through the clickNum and
 * lastClickTime fields, and the tenth one opens a hidden query screen.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.device.mattress.controller.MattressStatusHolder;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.MattressQueryActivity;
import com.hj.app.combest.util.StringUtil2;

public class MattressSettingsActivity extends BaseActivity
{
    private boolean evviDexFlag = false;// 连接网络标志
    private String audioMacAddress;
    private String deviceTypeName = "";
    private int machineId;
    private boolean mqttFlag = false;
    private boolean mDoubleBed;
    private int heatService = 0;
    private boolean onlySleepMonitor = false;// 仅睡眠监控功能

    private final int CLICK_NUM = 10;       // 连续点击隐藏的查询按钮的次数
    private final int CLICK_INTERVER_TIME = 1000; // 连续点击计数的有效间隔时间(毫秒)
    /**
     * Zero means no run of clicks is being timed, and fastClick then skips the interval check for
     * the next click.
     */
    private long lastClickTime = 0;         // 上次点击的时间
    private int clickNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mattress_settings);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader()
    {
        super.setHeader();
        tv_title.setText("床垫设置");
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        machineId = getIntent().getIntExtra("machineId", 0);
        // When the extra is missing this defaults to true, and the value goes unchanged to the
        // timing, user info, heart rate and network screens.
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
        evviDexFlag = getIntent().getBooleanExtra("EvviDex_ConfigNet", false);
        audioMacAddress = getIntent().getStringExtra("audioMacAddress");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        mqttFlag = getIntent().getBooleanExtra("Speaker_MqttFlag", false);
        heatService = getIntent().getIntExtra("heatService", 0);
        onlySleepMonitor = getIntent().getBooleanExtra("only_sleep_monitor", false);
    }

    @Override
    public void initViews()
    {
        RelativeLayout rlSpeakerController = findViewById(R.id.rl_speaker_controller);
        rlSpeakerController.setOnClickListener(this);
        RelativeLayout rlTiming = findViewById(R.id.rl_timing);
        rlTiming.setOnClickListener(this);
        RelativeLayout rlHeartRateWarning = findViewById(R.id.rl_heart_rate_warning);
        rlHeartRateWarning.setOnClickListener(this);
        RelativeLayout rlWifiConfig = findViewById(R.id.rl_wifi_config);
        rlWifiConfig.setOnClickListener(this);
        RelativeLayout rlUserInfo = findViewById(R.id.rl_user_info);
        rlUserInfo.setOnClickListener(this);

        // GONE removes these rows from the layout so they can't be tapped, although their click
        // listeners stay attached.
        if (onlySleepMonitor)
        {
            rlSpeakerController.setVisibility(View.GONE);
            rlTiming.setVisibility(View.GONE);
        }

        tv_title.setOnClickListener(this);
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void onSuccess()
    {

    }

    @Override
    public void onError(String err, int code)
    {

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // Title taps feed the hidden click counter instead of opening a screen directly.
            case R.id.tv_top_bar_title:
                fastClick();
                break;
            case R.id.rl_timing:
                Intent intent1 = new Intent(MattressSettingsActivity.this, MattressTimingSettingsActivity.class);
                intent1.putExtra("machineId", machineId);
                intent1.putExtra("doubleBed", mDoubleBed);
                startActivity(intent1);
                break;
            case R.id.rl_user_info:
                Intent intent2 = new Intent(MattressSettingsActivity.this, MattressUserInfoActivity.class);
                intent2.putExtra("machineId", machineId);
                intent2.putExtra("doubleBed", mDoubleBed);
                startActivity(intent2);
                break;
            case R.id.rl_speaker_controller:
                // Without a stored mattress status, the row only shows an offline toast and
                // returns before building the intent.
                if (MattressStatusHolder.getStatus() == null)
                {
                    showToast("床垫不在线");
                    return;
                }
                // audioMacAddress 中的地址以";"号分隔，取第一个地址
                String[] aMA = (audioMacAddress == null ? "" : audioMacAddress).split(";");
                Intent intent3 = new Intent(MattressSettingsActivity.this, MattressSpeakerControllerActivity.class);
                intent3.putExtra("Speaker_MqttFlag", mqttFlag);
                intent3.putExtra("Speaker_audioMacAddress", aMA[0]);
                startActivity(intent3);
                break;
            case R.id.rl_heart_rate_warning:
                Intent intent6 = new Intent(MattressSettingsActivity.this, HeartRateWarningSettingsActivity.class);
                intent6.putExtra("machineId", machineId);
                intent6.putExtra("doubleBed", mDoubleBed);
                startActivity(intent6);
                break;
            case R.id.rl_wifi_config:
                Intent intent4 = new Intent(MattressSettingsActivity.this, MattressConfigNetworkGuideActivity.class);
                // The network guide gets the full address list, not just the first entry sent to
                // the speaker screen.
                intent4.putExtra("EvviDex_ConfigNet", evviDexFlag);
                intent4.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                intent4.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                intent4.putExtra("doubleBed", mDoubleBed);
                intent4.putExtra("heatService", heatService);
                startActivity(intent4);
                break;
        }
    }

    // 记录连续点击事件, 在达到次数跳转界面
    public void fastClick()
    {
        long time = System.currentTimeMillis();
        // A gap over one second sets the count to one and clears the timestamp, so the next click
        // is counted without any gap check: a slow tap followed by any tap makes two.
        if (time - lastClickTime > CLICK_INTERVER_TIME && lastClickTime != 0)
        {
            clickNum = 1;
            lastClickTime = 0;
            return;
        }

        // Each click within the interval restarts the one-second window, so only the gap between
        // neighbouring taps matters, not the total time of the run.
        lastClickTime = time;
        clickNum++;

        // The tenth counted click resets both fields, so a later run starts from zero, and then
        // opens the query screen.
        if (clickNum == CLICK_NUM)
        {
            clickNum = 0;
            lastClickTime = 0;
            Intent intent = new Intent(this, MattressQueryActivity.class);
            startActivity(intent);
        }
    }
}
