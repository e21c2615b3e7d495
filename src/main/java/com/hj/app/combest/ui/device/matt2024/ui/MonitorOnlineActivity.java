/*
 * Shows a live monitoring web page for one mattress side inside an AgentWeb view and titles it
 * with the user's name. initData reads the side, device, id and type from the intent. initViews
 * builds the page address from the device's audio MAC address, the side and the type, and loads
 * it. onCreate then asks MattressUserNamePresenter for the name, which setUserName puts in the
 * title. The rotate icon switches to MonitorOnlineLSActivity with the same extras, and the
 * lifecycle overrides forward pause, resume and destroy to the web view.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class MonitorOnlineActivity extends BaseActivity implements IMattressUserNameView {

    private WebView webView;
    private AgentWeb agentWeb;

    private String devID;
    /**
     * These fall back to the left side and device type 3 when the intent lacks the extras.
     */
    private boolean isLeftFlag = true;
    private Device mDevice;
    private int deviceTypeId = 3;

    private MattressUserNamePresenter mattressUserNamePresenter;

    /**
     * 获取用户姓名
     */
    private void getUserName(String devID) {
        mattressUserNamePresenter.getUserName(devID);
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
        // Needs mDevice from initData, so initData must run before initViews.
        String macAddress = mDevice.getAudioMacAddress();

        String baseUrl = "https://203.0.113.10:8446/static/pz05_heartrate/pz05monitor.html";
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(baseUrl);
        sbUrl.append("?macAddress=" + macAddress);
        // bed is L for the left side and R otherwise; isLeftFlag false gives "&bed=R".
        String bed = "R";
        if (isLeftFlag) {
            bed = "L";
        }
        sbUrl.append("&bed=" + bed);
        sbUrl.append("&env=pro");
        // Type 8 gets its own pk value; every other type, including the default 3, gets the other
        // value.
        if (deviceTypeId == 8) {
            sbUrl.append("&pk=5dbb1e2034");
        } else {
            sbUrl.append("&pk=5dbb1e2024");
        }

        Log.d(TAG, "url = " + sbUrl.toString());

        LinearLayout root = findViewById(R.id.container);
        // The web view is attached to the container layout at full width and height, and the
        // address built above is loaded at once.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(root,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new SSLAgentWebViewClient())
                .createAgentWeb()
                .ready()
                .go(sbUrl.toString());
        // LOAD_DEFAULT uses cached resources when they are valid and the network otherwise.
        agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_top_bar_right:
                // Passes on the same four extras and finishes this page, so going back does not
                // return here.
                Intent intent = new Intent(MonitorOnlineActivity.this, MonitorOnlineLSActivity.class);
                intent.putExtra("isLeftFlag", isLeftFlag);
                intent.putExtra("device", mDevice);
                intent.putExtra("devID", devID);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mattress_heart_rate_monitor);
        super.onCreate(savedInstanceState);

        mattressUserNamePresenter = new MattressUserNamePresenter(this);
        presenter = mattressUserNamePresenter;
        mattressUserNamePresenter.attachView(this);

        // devID comes from initData; the reply is shown through setUserName.
        getUserName(devID);
    }

    @Override
    public void onError(String msg, int errCode) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    protected void onDestroy() {
        // agentWeb is assigned only in initViews, so each lifecycle hook checks it for null before
        // forwarding.
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != agentWeb) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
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
        // The name is inserted into the fixed title, e.g. userName "A" gives "实时监测(A)".
        String title = "实时监测(%s)";
        tv_title.setText(String.format(title, userName));
    }

}
