/*
 * Shows one mattress's daily sleep report in an embedded web page, alongside a heart-rate button
 * and a share button. On the first resume it asks the report presenter for a report (the date may
 * still be null), and the callbacks either load the page by report id or handle the error;
 * selectSleepReportDate later requests another day. At the same time it polls the device's online
 * state through the network presenter, retrying on a Timer every 10 seconds while offline and
 * posting MONITOR_OFF_LINE once the limit is reached. isMonitorOnline and isMonitorClosed together
 * decide how the heart-rate button looks and whether it opens the monitor screen.
 */
package com.hj.app.combest.ui.device.electricbed.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.EventType;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.device.bean.MattressNetworkStateInfo;
import com.hj.app.combest.biz.device.bean.MattressReportBean;
import com.hj.app.combest.biz.device.presenter.MattressNetworkStatePresenter;
import com.hj.app.combest.biz.device.presenter.MattressSleepReportPresenter;
import com.hj.app.combest.biz.device.presenter.MattressUserNamePresenter;
import com.hj.app.combest.biz.device.view.IMattressNetworkView;
import com.hj.app.combest.biz.device.view.IMattressSleepReportView;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.ui.base.BaseFragment;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.device.mattress.MattressHeartRateMonitorActivity;
import com.hj.app.combest.ui.dialog.MattressNoUserInfoDialog;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The report and network presenters attach this fragment when first needed, and onDetach detaches
 * whichever of them exist.
 */
public class SleepReportFragment extends BaseFragment implements View.OnClickListener, IMattressSleepReportView, IMattressUserNameView, IMattressNetworkView {
    private String TAG = "SleepReportFragment";
    private RelativeLayout containerView;    /*需要加载html的容器*/
    private AgentWeb agentWeb;
    /**
     * Limits online-state polling: the counter is incremented before each request, so the fourth
     * offline reply stops retrying and at most four requests go out per round.
     */
    private static final int MAX_REQUEST_ONLINE_TIMES = 4;

    private MattressSleepReportPresenter mattressSleepReportPresenter;
    private MattressUserNamePresenter mattressUserNamePresenter;
    private MattressNetworkStatePresenter mattressNetworkStatePresenter;
    /**
     * Null until a date is picked or a report arrives; while null, the request asks for the
     * default report, and onError treats failure as "no report yet".
     */
    private String mDateString;

    /*床位信息*/
    private static final String IS_DOUBLE_BED = "is_double_bed";
    private static final String BED_ID = "BED_ID";
    private static final String MAC_ADDRESS = "mac_address";
    private boolean isDoubleBed = false;
    private int bedId;
    private String macAddress;   /*床垫的MAC地址*/
    /**
     * Kept so the share button can send the page last loaded; stays empty if no page has been
     * loaded.
     */
    private String reportUrl = "";

    /**
     * Makes onResume run its setup once only, so returning to the page neither refetches the
     * report nor restarts polling.
     */
    private boolean isFirstIn = true;
    private boolean isMonitorOnline=false;
    private boolean isMonitorClosed = false;

    /**
     * Fragment创建方法
     */
    public static SleepReportFragment newInstance(boolean isDoubleBed, int bedId, String macAddress) {

        // The arguments bundle carries the bed settings so that initData can restore them.
        SleepReportFragment fragment = new SleepReportFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_DOUBLE_BED, isDoubleBed);
        bundle.putInt(BED_ID, bedId);
        bundle.putString(MAC_ADDRESS, macAddress);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_sleep_report;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Without arguments the fields keep their defaults: single bed, id 0 and a null MAC
        // address.
        if (bundle != null) {
            bedId = bundle.getInt(BED_ID);
            macAddress = bundle.getString(MAC_ADDRESS);
            isDoubleBed = bundle.getBoolean(IS_DOUBLE_BED);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        containerView = (RelativeLayout) findViewById(R.id.container);
        heart_monitor_iv = (ImageView) findViewById(R.id.heart_monitor_iv);
        heart_monitor_iv.setOnClickListener(this);
        heart_monitor_tv = (TextView) findViewById(R.id.heart_monitor_tv);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        share_iv.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstIn) return;

        // A date picked on the other side before this page first showed is kept.
        getSleepReport(mDateString);

        // getDeviceNetworkState relies on this presenter, which exists only from the first
        // onResume on.
        mattressNetworkStatePresenter = new MattressNetworkStatePresenter(mActivity);
        mattressNetworkStatePresenter.attachView(this);
        getMonitorOnlineState();

        isFirstIn = false;
    }

    @Override
    public void onError(String msg, int errorCode) {
        // A null date means the default request found no report, so the user is told and the page
        // for id 0 is loaded; for a chosen day only the message is shown.
        if (mDateString == null) {
            showNoDataDialog();
            loadUrl(0);
        } else {
            showToast(msg);
        }
    }

    private void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("暂无睡眠报告，请起床15分钟后再查看");
        builder.setPositiveButton("确定", (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess() {
    }

    /**
     * 去获取某一天睡眠报告
     */
    private void getSleepReport(String dateStr) {
        // Created on first use, because selectSleepReportDate can call this before onResume has
        // run.
        if (mattressSleepReportPresenter == null) {
            mattressSleepReportPresenter = new MattressSleepReportPresenter(mActivity);
            mattressSleepReportPresenter.attachView(this);
        }
        mattressSleepReportPresenter.getSleepReportByDate(macAddress, dateStr);
    }

    private void getUserName(String devId) {
        mattressUserNamePresenter.getUserName(devId);
    }

    private void getDeviceNetworkState(String devId) {
        mattressNetworkStatePresenter.getDeviceNetworkState(devId);
    }

    @Override
    public void setReport(MattressReportBean mattressReportBean) {
        // Stores the day the server returned, so choosing that same day again does not fetch it
        // twice.
        mDateString = mattressReportBean.getDay();
        loadUrl(mattressReportBean.getId());
    }

    @Override
    public void setUserName(String str) {
    }

    @Override
    public void setNetworkInfo(MattressNetworkStateInfo mattressNetworkStateInfo) {
        if (mattressNetworkStateInfo == null) return;
        // Only a reply naming this mattress changes isMonitorOnline; the retry decision below
        // still reads the reply's state whatever device it names.
        if (mattressNetworkStateInfo.getDevID().equals(macAddress)) {
            isMonitorOnline = "online".equals(mattressNetworkStateInfo.getNetworkState());
        }

        showHeartRateView();
        // Offline example: the first request makes request_count 1, so a task is scheduled 10 s
        // later; counts 2 and 3 do the same; at 4 the check fails and, for a bound device whose
        // monitor is not closed, the count resets and MONITOR_OFF_LINE is posted. In every case no
        // further task is scheduled after that.
        if (!"online".equals(mattressNetworkStateInfo.getNetworkState())) {
            if (request_count < MAX_REQUEST_ONLINE_TIMES) {
                Log.d(TAG, "request_count=" + request_count);
                // Cancels any pending task so that only one retry is queued at a time.
                if (monitorOnlineStateTimerTask != null) {
                    monitorOnlineStateTimerTask.cancel();
                }
                monitorOnlineStateTimerTask = new MonitorOnlineStateTimerTask();
                timerMonitorOnlineState.schedule(monitorOnlineStateTimerTask, 10000);
            } else {
                if (!isMonitorClosed && ElectricBedUtil.isBinderDevice()) {
                    request_count = 0;
                    EventBus.getDefault().post(EventType.MONITOR_OFF_LINE);
                }
            }
        }

    }

    private void loadUrl(int reportId) {
        // Reveals the click_ll layout once any report page, including the id 0 fallback, is
        // loaded.
        findViewById(R.id.click_ll).setVisibility(View.VISIBLE);
        reportUrl = "http://www.sleep-report.example:8086/public/mattress/page/day_report/" + reportId;
        if (agentWeb == null) {
            // The first load builds the AgentWeb inside the container, filling it (-1 is
            // MATCH_PARENT) and using the SSL web view client; later loads reuse its URL loader.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(containerView, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setWebViewClient(new SSLAgentWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(reportUrl);
            WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            agentWeb.getUrlLoader().loadUrl(reportUrl);
        }
    }

    /**
     * 当用户选择睡眠报告的某一天后，被触发
     *
     * @param dateStr 某一天的日期
     */
    public void selectSleepReportDate(String dateStr) {
        // Empty dates and the day already shown are ignored, so no request is sent for them.
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        if (dateStr.equals(mDateString)) return;
        mDateString = dateStr;
        getSleepReport(mDateString);
    }

    public void setMonitorClosed(boolean monitorClosed) {
        // Redraws the icon immediately, because a closed monitor shows as disabled even when it is
        // online.
        isMonitorClosed = monitorClosed;
        showHeartRateView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the no-user-info dialog, destroys the web view and detaches every presenter
        // that was created.
        hideNoUserInfoDialog();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (mattressSleepReportPresenter != null) {
            mattressSleepReportPresenter.detachView(this);
        }
        if (mattressUserNamePresenter != null) {
            mattressUserNamePresenter.detachView(this);
        }
        if (mattressNetworkStatePresenter != null) {
            mattressNetworkStatePresenter.detachView(this);
        }
    }

    private MattressNoUserInfoDialog noUserInfoDialog;

    private void showNoUserInfoDialog() {
        // Built once with the bed settings and then reused; shown only when it is not already
        // visible and the activity is not finishing.
        if (noUserInfoDialog == null) {
            noUserInfoDialog = new MattressNoUserInfoDialog(mActivity, isDoubleBed, bedId);
        }
        if (!noUserInfoDialog.isShowing() && !mActivity.isFinishing()) {
            noUserInfoDialog.show();
        }
    }

    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing()) {
            noUserInfoDialog.dismiss();
        }
    }

    private ImageView heart_monitor_iv;
    private TextView heart_monitor_tv;
    private ImageView share_iv;
    /**
     * Counts online-state requests in the current polling round; it is reset only when the
     * off-line event is posted.
     */
    private int request_count = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.heart_monitor_iv:
                // Checks run in order: network, user info, monitor closed, monitor online. The
                // first one that fails shows its message and stops, so the monitor screen opens
                // only when all four pass.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    showToast("请先连接网络");
                    return;
                }
                if (!ElectricBedUtil.isHadUserInfo()) {
                    // Without user info, a bound device gets the dialog and any other device gets
                    // only a tip.
                    if (ElectricBedUtil.isBinderDevice()) {
                        showNoUserInfoDialog();
                    } else {
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    }
                    return;
                }
                if (isMonitorClosed) {
                    showToast(getString(R.string.heart_rate_closed));
                    return;
                }
                if (!isMonitorOnline) {
                    showToast(getString(R.string.heart_rate_disable));
                    return;
                }
                Intent intent = new Intent(mActivity, MattressHeartRateMonitorActivity.class);
                // The monitor screen receives the MAC address under the key "devID".
                intent.putExtra("devID", macAddress);
                startActivity(intent);
                break;

            case R.id.share_iv:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setTitle("悦眠智能床，健康好睡眠");
                shareInfoBean.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                // The icon is decoded from a class-path resource, and the shared link is the page
                // last loaded.
                shareInfoBean.setImageData(BitmapFactory.decodeStream(getClass().getResourceAsStream(ShareUrls.getIconPath())));
                shareInfoBean.setUrl(reportUrl);
                shareInfoBean.setShareType(1);
                ShareDialog shareDialog = new ShareDialog(mActivity, shareInfoBean);
                shareDialog.show();
                // The QQ and Weibo entries are hidden after the dialog is shown.
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }

    public void getMonitorOnlineState() {
        // Without user info nothing is requested and request_count stays unchanged, which also
        // ends any retry chain.
        if (!ElectricBedUtil.isHadUserInfo()) {
            return;
        }
        request_count++;
        getDeviceNetworkState(macAddress);
    }

    private MonitorOnlineStateTimerTask monitorOnlineStateTimerTask;
    private Timer timerMonitorOnlineState = new Timer();

    /**
     * Runs on the Timer's background thread and starts the next online-state request.
     */
    class MonitorOnlineStateTimerTask extends TimerTask {

        @Override
        public void run() {
            getMonitorOnlineState();
        }
    }

    private void showHeartRateView() {
        // The active icon and green text appear only when the monitor is online and not closed;
        // every other combination shows the disabled look.
        heart_monitor_iv.setImageResource(isMonitorOnline && !isMonitorClosed ? R.drawable.heart_rate_icon : R.drawable.heart_rate_unable_icon);
        heart_monitor_tv.setTextColor(isMonitorOnline && !isMonitorClosed ? mActivity.getResources().getColor(R.color.green) : mActivity.getResources().getColor(R.color.text_no_stock));
    }

}
