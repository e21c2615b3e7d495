/*
 * Shows a live monitoring web page for one side of a mattress device in a full-screen AgentWeb
 * WebView, and adds a user name to the title when the presenter supplies one. initData reads the
 * intent extras, initViews builds the page URL from them, and the toolbar's right button reopens
 * the same device and side in MonitorOnlineActivity and closes this screen. The WebView's pause,
 * resume and destroy events follow the activity lifecycle.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.MattressUserNamePresenter;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

public class MonitorOnlineLSActivity extends BaseActivity implements IMattressUserNameView {
    private MattressUserNamePresenter mattressUserNamePresenter;
    private AgentWeb agentWeb;
    /**
     * Chooses the bed query value: true gives "L", false gives "R". It defaults to true when the
     * extra is absent.
     */
    private boolean isLeftFlag = true;
    private String devID;
    private Device mDevice;
    private WebView webView;
    /**
     * Only the value 8 changes the URL's pk parameter; any other value, including the default 3,
     * takes the else branch.
     */
    private int deviceTypeId = 3;

    @Override
    public void initListeners() {
    }

    private void getUserName(String macAddress) {
        // The presenter answers through setUserName or onError on this view. The value passed in
        // is devID, not the audio MAC used in the page URL.
        mattressUserNamePresenter.getUserName(macAddress);
    }


    @Override
    public void initData() {
        isLeftFlag = getIntent().getBooleanExtra("isLeftFlag", true);
        devID = getIntent().getStringExtra("devID");
        mDevice = (Device) getIntent().getSerializableExtra("device");
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {

        // mDevice is dereferenced without a null check, so the "device" extra must be present
        // before initViews runs.
        String macAddress = mDevice.getAudioMacAddress();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://203.0.113.1:8446/static/pz05_heartrate/pz05monitor.html");
        urlBuilder.append("?macAddress=").append(macAddress);
        // For example, with isLeftFlag false and deviceTypeId 3, the query ends
        // "&bed=R&env=pro&pk=5dbb1e2024".
        urlBuilder.append("&bed=").append(isLeftFlag ? "L" : "R");
        urlBuilder.append("&env=pro");
        //设备类型8使用另一个产品标识
        if (deviceTypeId == 8) {
            urlBuilder.append("&pk=5dbb1e2034");
        } else {
            urlBuilder.append("&pk=5dbb1e2024");
        }
        Log.d(TAG, "url = " + urlBuilder.toString());

        LinearLayout rl_web = findViewById(R.id.container);

        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_web, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(new SSLAgentWebViewClient())
                .createAgentWeb()
                .ready()
                .go(urlBuilder.toString());
        //使用默认缓存模式
        agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    }


    @Override
    protected void onPause() {
        // agentWeb is null until initViews has run, so each lifecycle forward is guarded.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_top_bar_right:
                // Carries the same four extras so the other screen opens the same device and side.
                // finish() then removes this screen, so Back does not return to it.
                Intent intent = new Intent(this, MonitorOnlineActivity.class);
                intent.putExtra("isLeftFlag", isLeftFlag);
                intent.putExtra("device", mDevice);
                intent.putExtra("devID", devID);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.monitor_online_ls_activity);
        // The content view is set before super.onCreate, so R.id.container and the header views
        // exist for any setup the base class does there.
        super.onCreate(savedInstanceState);
        mattressUserNamePresenter = new MattressUserNamePresenter(this);
        presenter = mattressUserNamePresenter;
        mattressUserNamePresenter.attachView(this);

        getUserName(devID);

        /**
         * 设置Activity 全屏
         */
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Cutout mode and these system UI flags are applied only on API 28 and above; older
        // devices get only FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // OR-ing with the current visibility keeps flags that are already set.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | flags);
        }

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("实时监测");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_rotate_28));
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void setUserName(String userName) {
        // For a user name "A", the title becomes "实时监测(A)".
        tv_title.setText(String.format("实时监测(%s)", userName));
    }

    @Override
    public void onError(String message, int code) {

    }

    @Override
    public void onSuccess() {

    }
}
