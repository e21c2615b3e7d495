/*
 * Shows a live monitoring web page for one device inside an AgentWeb view. The page address
 * carries the device id from the intent. A rotate button in the header opens
 * MattressHeartRateMonitorLSActivity for the same device and closes this one. A user-name
 * presenter fills in the title, and the web view is told about pause, resume and destroy.
 */
package com.hj.app.combest.ui.device.mattress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.presenter.MattressUserNamePresenter;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

/**
 * 实时监测
 */
public class MattressHeartRateMonitorActivity extends BaseActivity implements
        IMattressUserNameView {
    /**
     * Built once in initViews and never replaced; the lifecycle methods still check it for null.
     */
    private AgentWeb agentWeb;

    private MattressUserNamePresenter mattressUserNamePresenter;

    private String devID;

    @Override
    public void initData() {
        devID = getIntent().getStringExtra("devID");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        LinearLayout container = findViewById(R.id.container);
        // The devID read in initData is concatenated into the query string, so initData must run
        // before this; a null devID would appear as the text "null".
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new SSLAgentWebViewClient())
                .createAgentWeb()
                .ready()
                .go("https://203.0.113.10:8446/static/heartrate/realtimeMonitor.html?devID=" + devID);
        // LOAD_DEFAULT lets normal HTTP cache headers decide whether the page comes from cache.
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
                // Only devID is forwarded; finish() closes this screen so Back does not return to
                // it.
                Intent intent = new Intent(this, MattressHeartRateMonitorLSActivity.class);
                intent.putExtra("devID", devID);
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
        // The user-name presenter is the only presenter here, so it also fills the inherited
        // presenter field.
        presenter = mattressUserNamePresenter;
        presenter.attachView(this);

        // The result arrives in setUserName, which adds the name to the title.
        getUserName(devID);
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(final String error, int errorCode) {

    }

    @Override
    protected void onPause() {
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
    public void onSuccess() {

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
    public void setUserName(String username) {
        // Replaces the plain title from setHeader with one that includes the user name.
        tv_title.setText(String.format("实时监测(%s)", username));
    }

    /**
     * 获取用户名
     */
    private void getUserName(String devID) {
        mattressUserNamePresenter.getUserName(devID);
    }
}
