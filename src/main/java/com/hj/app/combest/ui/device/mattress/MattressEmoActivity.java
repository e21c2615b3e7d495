/*
 * Shows a device's emotion-index report page in an embedded AgentWeb view, and lets the user pick
 * another day, share the page, or switch to MattressEmoLSActivity. Intent extras supply the
 * device, an optional date and an optional report id. When both a date and a non-zero id arrive,
 * the page loads at once. Otherwise the sleep-report presenter is asked for a report and answers
 * through setReport or onError. Every path ends in loadUrl, which builds reportUrl from a report
 * id, creates the web view on first use and reuses it afterwards, while a second presenter
 * supplies the user name for the title.
 */
package com.hj.app.combest.ui.device.mattress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.device.bean.MattressReportBean;
import com.hj.app.combest.biz.device.presenter.MattressSleepReportPresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserNamePresenter;
import com.hj.app.combest.biz.device.view.IMattressSleepReportView;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;
import com.umeng.socialize.UMShareAPI;

/**
 * Implements both presenter view interfaces, so the two presenters call back into setReport,
 * setUserName, onError and onSuccess on this activity.
 */
public class MattressEmoActivity extends BaseActivity implements
        IMattressSleepReportView, IMattressUserNameView {

    private ImageView iv_share;

    /**
     * Null until the first loadUrl call; the back, key and lifecycle handlers all check for null
     * because no report may have loaded yet.
     */
    private AgentWeb agentWeb;
    private LinearLayout container;

    private MattressSleepReportPresenter mattressSleepReportPresenter;
    private MattressUserNamePresenter mattressUserNamePresenter;

    private String devID;
    /**
     * Defaults to 3 both here and when the extra is missing; it is only forwarded to the other
     * screen, never used for loading.
     */
    private int deviceTypeId = 3;

    /**
     * Date of the report on screen; null means no date is known yet, which changes how onError
     * reacts and what the date picker preselects.
     */
    private String mDateString;
    /**
     * 0 means no report id was supplied, which sends onCreate to a presenter lookup instead of a
     * direct load.
     */
    private int reportId;
    /**
     * Last URL handed to the web view; the share button sends this value, so it is null until
     * loadUrl has run.
     */
    private String reportUrl;

    @Override
    public void initData() {
        // Read from the launching intent; onCreate uses these values to choose between a direct
        // load and a presenter lookup.
        devID = getIntent().getStringExtra("devID");
        mDateString = getIntent().getStringExtra("reportDate");
        reportId = getIntent().getIntExtra("reportId", 0);
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        container = findViewById(R.id.container);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web view's own history before leaving, so pages opened from the
        // report return to it instead of closing the screen.
        if (agentWeb != null && agentWeb.getWebCreator().getWebView().canGoBack()) {
            agentWeb.getWebCreator().getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_top_bar_right:
                // Only devID and deviceTypeId are passed, not the current date or report id, so
                // the other screen starts from its default report; this one then finishes so the
                // two do not stack.
                Intent intent = new Intent(this, MattressEmoLSActivity.class);
                intent.putExtra("devID", devID);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_top_bar_right:
                new DatePickerPopWin.Builder(
                        this,
                        (year, month, day, dateString) -> {
                            // Picking the date already shown does nothing. A different date is
                            // stored before the request, so if that request fails the user sees a
                            // toast rather than the no-data dialog.
                            if (!dateString.equals(mDateString)) {
                                mDateString = dateString;
                                getSleepReport(dateString);
                            }
                        })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(2019)
                        .dateChose(mDateString)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.iv_share:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setTitle("悦眠智能床，健康好睡眠");
                shareInfoBean.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                shareInfoBean.setImageData(BitmapFactory.decodeStream(
                        getClass().getResourceAsStream(ShareUrls.getIconPath())));
                // Shares whatever reportUrl holds at click time, which is the page most recently
                // loaded.
                shareInfoBean.setUrl(reportUrl);
                shareInfoBean.setShareType(1);
                ShareDialog shareDialog = new ShareDialog(this, shareInfoBean);
                shareDialog.show();
                // QQ and Weibo targets are hidden after show(), leaving the dialog's other share
                // options.
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, ahead of any view lookup by id.
        setContentView(R.layout.activity_mattress_sleep_report);
        super.onCreate(savedInstanceState);

        mattressSleepReportPresenter = new MattressSleepReportPresenter(this);
        // Also stored in the inherited presenter field before the view is attached.
        presenter = mattressSleepReportPresenter;
        presenter.attachView(this);

        mattressUserNamePresenter = new MattressUserNamePresenter(this);
        mattressUserNamePresenter.attachView(this);

        // Example: launched with a date and reportId 42, the page for id 42 loads without asking
        // the presenter; if either is missing, a null date requests the presenter's default
        // report.
        if (mDateString != null && reportId != 0) {
            loadUrl(reportId);
        } else {
            getSleepReport(null);
        }
        // Runs in both branches, fetching the name that setUserName puts into the title.
        getUserName(devID);
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (mattressUserNamePresenter != null) {
            mattressUserNamePresenter.detachView(this);
        }
        super.onDestroy();
    }

    @Override
    public void onError(final String error, int errorCode) {
        // A null date means the first lookup failed, so the no-data dialog appears and the page
        // for id 0 loads; once a date is known, failures only show a toast and keep the current
        // page.
        if (mDateString == null) {
            showNoDataDialog();
            loadUrl(0);
        } else {
            showToast(error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets each key first; keys it does not consume go to the normal activity
        // handling.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Lifecycle events reach the web view only once it exists.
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
        tv_title.setText("情绪指数");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.filter);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_rotate_28));
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void setReport(MattressReportBean reportBean) {
        // The returned day replaces mDateString, so the picker later opens on that day and later
        // failures become toasts.
        mDateString = reportBean.getDay();
        loadUrl(reportBean.getId());
    }

    @Override
    public void setUserName(String username) {
        // Replaces the plain title from setHeader with the same text plus the user name in
        // parentheses.
        tv_title.setText(String.format("情绪指数(%s)", username));
    }


    /**
     * 获取指定日期的睡眠详情
     */
    private void getSleepReport(String dateString) {
        mattressSleepReportPresenter.getSleepReportByDate(devID, dateString);
    }

    /**
     * 获取用户名
     */
    private void getUserName(String devID) {
        mattressUserNamePresenter.getUserName(devID);
    }

    /**
     * 根据报告id加载数据
     */
    private void loadUrl(int id) {
        // Hides the share button on every load.
        iv_share.setVisibility(View.GONE);
        // Example: id 42 gives a URL ending in "/emotion/42"; id 0 gives the page onError loads
        // when no report exists.
        reportUrl = "http://www.sleep-report.example:8086/public/mattress/page/emotion/" + id;
        // The first call builds the web view inside container, filling it (-1 by -1 is
        // MATCH_PARENT), with a progress indicator and the SSL web client; later calls reuse it
        // and only load the new URL.
        if (agentWeb == null) {
            agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                    .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebViewClient(new SSLAgentWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(reportUrl);
            // LOAD_DEFAULT lets the WebView decide between cache and network from the response
            // cache headers.
            agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            agentWeb.getUrlLoader().loadUrl(reportUrl);
        }
    }

    private void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("情绪指数尚未生成，请起床15分钟后再查看");
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
