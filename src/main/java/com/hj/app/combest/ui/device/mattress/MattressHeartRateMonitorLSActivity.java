/*
 * Shows a live monitoring web page for one mattress device in an AgentWeb view, full screen, and
 * puts the device user's name in the title. The device ID arrives as the "devID" intent extra in
 * initData. It is added to the page URL in initViews and is also sent to
 * MattressUserNamePresenter, which answers through setUserName. Pause, resume and destroy events
 * are passed on to AgentWeb's lifecycle. The rotate button in the top bar swaps this screen for
 * MattressHeartRateMonitorActivity with the same devID.
 */
package com.hj.app.combest.ui.device.mattress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.presenter.MattressUserNamePresenter;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

/**
 * 描述：实时监测
 */
public class MattressHeartRateMonitorLSActivity extends BaseActivity implements IMattressUserNameView {

    /**
     * Created in onCreate and also stored in the inherited presenter field; its answers come back
     * through setUserName, onError or onSuccess.
     */
    private MattressUserNamePresenter mattressUserNamePresenter;
    private String devID;
    private AgentWeb agentWeb;

    private void getUserName(final String devID) {
        mattressUserNamePresenter.getUserName(devID);
    }

    //从上一个Activity接收数据
    @Override
    public void initData() {
        // This is null if the caller left out the extra, and string concatenation then puts the
        // text "null" into the page URL.
        devID = getIntent().getStringExtra("devID");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Builds the web view as a child of R.id.container, filling it in both directions, and
        // starts loading the page for this devID straight away.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new SSLAgentWebViewClient())
                .createAgentWeb()
                .ready()
                .go("https://203.0.113.10:8446/static/heartrate/realtimeMonitor.html?devID=" + devID);
        // LOAD_DEFAULT uses cached resources while their HTTP cache headers say they are valid,
        // and otherwise fetches them from the network.
        agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void initListeners() {

    }

    /**
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Replaces this screen with the other monitor activity for the same device; finish
            // takes this one off the back stack, so Back does not return to it.
            case R.id.iv_top_bar_right:
                Intent intent = new Intent(this, MattressHeartRateMonitorActivity.class);
                intent.putExtra("devID", devID);
                startActivity(intent);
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
        setContentView(R.layout.mattress_heart_rate_monitor_ls_activity);
        super.onCreate(savedInstanceState);
        mattressUserNamePresenter = new MattressUserNamePresenter(this);
        presenter = mattressUserNamePresenter;
        mattressUserNamePresenter.attachView(this);
        // Sends the name request with whatever devID holds at this point; the reply in setUserName
        // later overwrites the header title.
        getUserName(devID);

        Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar on every API level; the cutout and navigation-bar
        // handling below is added only from API 28.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置是否绘制至刘海屏区域
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window draw into a display cutout along the short edges of the
            // screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            // ORs into the current flags so that visibility bits already set are kept, and also
            // hides the navigation bar.
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            ;
            window.getDecorView().setSystemUiVisibility(option);
        }
    }

    @Override
    protected void onDestroy() {
        // agentWeb is created only in initViews, so the null checks in these lifecycle methods
        // cover calls that come before it exists.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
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
    public void setHeader() {
        super.setHeader();
        tv_title.setText("实时监测");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_rotate_28));
        iv_right.setVisibility(View.VISIBLE);
        // Clicks go to this activity's onClick, which acts on R.id.iv_top_bar_right.
        iv_right.setOnClickListener(this);
    }

    @Override
    public void setUserName(String userName) {
        // Replaces the plain title set in setHeader; for example, a userName of "abc" gives
        // "实时监测(abc)".
        tv_title.setText(String.format("实时监测(%s)", userName));
    }
}
