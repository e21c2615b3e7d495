/*
 * Shows a daily sleep report in an embedded web view and controls access to the heart-rate monitor
 * screen. On the first resume it creates the report and network-state presenters, asks for the
 * default report with a null date and starts polling whether the bed is online. Each report
 * callback loads a page URL built from the report id. The first load also creates the web view
 * and, after 1500 ms, swaps the cover layout for it. While the bed reports offline, the state is
 * asked for again every 10 s up to a fixed number of times, after which an offline event is
 * posted. The heart-rate icon reflects both the online flag and the closed flag.
 */
package com.hj.app.combest.ui.device.mattress.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.EventType;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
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

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MattressSleepReportFragment extends BaseFragment implements View.OnClickListener, IMattressSleepReportView, IMattressUserNameView, IMattressNetworkView {

    private String TAG = "MattressSleepReport";
    private static final String BED_ID = "BED_ID";           //床的id
    private static final String IS_DOUBLE_BED = "is_double_bed";         //是否为双人床
    private static final String MAC_ADDRESS = "mac_address";        //mac地址
    /**
     * request_count goes up before each query and is compared here in setNetworkInfo. Offline
     * replies at counts 1 to 3 schedule a retry, and the reply at count 4 stops polling, so a
     * cycle makes at most 4 queries.
     */
    private static final int MAX_REQUEST_ONLINE_TIMES = 4;

    private int bedId;                                  //床的id
    private String macAddress;                          //mac地址
    private boolean isDoubleBed = false;                //是否为双人床
    /**
     * Null until a report arrives or a date is picked; onError uses null to tell a failed initial
     * load apart from a failed picked date.
     */
    private String mDateString;                         //日期
    /**
     * Empty until the first loadUrl, and shared as the link in the share dialog.
     */
    private String reportUrl = "";                        //睡眠报告的url


    private LinearLayout containerView;
    private LinearLayout cover_ll;
    private ImageView heart_monitor_iv;
    private TextView heart_monitor_tv;
    private ImageView share_iv;
    private ImageView filter_iv;
    private ShowWebViewHandle myHandler;
    private AgentWeb agentWeb;


    /**
     * Makes onResume create the presenters and start the first requests only once per fragment
     * instance.
     */
    private boolean isFirstIn = true;
    private MattressUserNamePresenter mattressUserNamePresenter;//获取床头板用户姓名的P
    private MattressSleepReportPresenter mattressSleepReportPresenter;
    private MattressNetworkStatePresenter mattressNetworkStatePresenter;     //获取设备在线状态的P
    private MattressNoUserInfoDialog noUserInfoDialog;
    private boolean isMonitorOnline = false;                    //智能床是否在线
    private int request_count = 0;
    private boolean isMonitorClosed = false;                      //心率监测是否被关闭

    /**
     * One Timer thread lives for the whole fragment, and its tasks run on that thread rather than
     * the main thread.
     */
    private Timer timerMonitorOnlineState = new Timer();
    private MonitorOnlineStateTimerTask monitorOnlineStateTimerTask;


    public MattressSleepReportFragment() {
    }

    /**
     * 根据mac地址查询设备的在线状态
     *
     * @param macAddress mac地址
     */
    private void getDeviceNetworkState(String macAddress) {
        // The presenter is created in onResume, so a call made before that does nothing.
        if (mattressNetworkStatePresenter != null)
            mattressNetworkStatePresenter.getDeviceNetworkState(macAddress);
    }

    public static MattressSleepReportFragment newInstance(boolean isDoubleBed, int bedId, String macAddress) {

        MattressSleepReportFragment fragment = new MattressSleepReportFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_DOUBLE_BED, isDoubleBed);
        args.putInt(BED_ID, bedId);
        args.putString(MAC_ADDRESS, macAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据日期获取睡眠报告
     *
     * @param date 日期
     */
    private void getSleepReport(String date) {
        // Relies on mattressSleepReportPresenter having been created in onResume; a null date asks
        // for the default report.
        mattressSleepReportPresenter.getSleepReportByDate(macAddress, date);
    }

    /**
     * 获取床头板的用户名称
     *
     * @param macAddress 床的mac地址
     */
    private void getUserName(String macAddress) {
        mattressUserNamePresenter.getUserName(macAddress);
    }

    /**
     * 隐藏没有用户信息的Dialog
     */
    private void hideNoUserInfoDialog() {
        if (noUserInfoDialog != null && noUserInfoDialog.isShowing())
            noUserInfoDialog.dismiss();
    }

    /**
     * 加载url
     *
     * @param reportId 报告id
     */
    private void loadUrl(int reportId) {
        // The click area becomes visible once any report URL is loaded, including the fallback id
        // 0.
        findViewById(R.id.click_ll).setVisibility(View.VISIBLE);
        reportUrl = "http://reports.example:8086/public/mattress/page/day_report/" + reportId;
        // The first call builds AgentWeb inside containerView and loads the URL, and later calls
        // reuse it and only load the new URL. Message 10001 is posted just on that first build, so
        // the cover is swapped for the web view a single time, 1500 ms later.
        if (agentWeb == null) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(containerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebViewClient(new SSLAgentWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(reportUrl);
            agentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(getResources().getColor(R.color.sleep_indicator));
            myHandler.sendEmptyMessageDelayed(10001, 1500);
        } else
            agentWeb.getUrlLoader().loadUrl(reportUrl);

    }

    /**
     * 显示无数据的告警框
     */
    private void showNoDataDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mActivity);
        mDialog.setMessage("暂无睡眠报告，请起床15分钟后再查看");
        mDialog.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = mDialog.create();
        dialog.setCancelable(true);
        // The dialog can be closed with the back key but not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示无用户信息的Dialog
     */
    private void showNoUserInfoDialog() {
        // Created lazily once and reused, using the bed flag and id read in initData.
        if (noUserInfoDialog == null)
            noUserInfoDialog = new MattressNoUserInfoDialog(mActivity, isDoubleBed, bedId);
        // Skips showing when the dialog is already up or the activity is finishing, so no second
        // copy and no window on a dying activity.
        if (!noUserInfoDialog.isShowing() && !mActivity.isFinishing())
            noUserInfoDialog.show();
    }

    /**
     * 获取智能床是否在线
     */
    public void getMonitorOnlineState() {
        // With no user info the count is not raised and no query is sent, so polling never starts
        // for such a device.
        if (!ElectricBedUtil.isHadUserInfo())
            return;
        // Counting before the request means setNetworkInfo sees how many queries this cycle has
        // made.
        request_count++;
        getDeviceNetworkState(macAddress);
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
        if (args != null) {
            bedId = args.getInt(BED_ID);
            macAddress = args.getString(MAC_ADDRESS);
            isDoubleBed = args.getBoolean(IS_DOUBLE_BED);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        containerView = findViewById(R.id.container);
        cover_ll = findViewById(R.id.cover_ll);
        heart_monitor_iv = findViewById(R.id.heart_monitor_iv);
        heart_monitor_iv.setOnClickListener(this);
        heart_monitor_tv = findViewById(R.id.heart_monitor_tv);
        share_iv = findViewById(R.id.share_iv);
        share_iv.setOnClickListener(this);
        filter_iv = findViewById(R.id.filter_iv);
        filter_iv.setOnClickListener(this);
        // Created here so it exists before loadUrl posts its delayed message.
        myHandler = new ShowWebViewHandle(MattressSleepReportFragment.this);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.mattress_sleep_report_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_monitor_iv://心率监测

                // The checks run in order: network, bound user info, monitor closed, bed online.
                // Only when all pass does the monitor activity open, with macAddress as devID.
                if (!NetworkUtil.isNetworkConnected(mActivity)) {
                    showToast("请先连接网络");
                    return;
                }
                //判断当前设备是否绑定用户信息
                if (!ElectricBedUtil.isHadUserInfo()) {
                    // A bound device gets the dialog offering to add user info, and any other
                    // device gets only a tip toast.
                    if (ElectricBedUtil.isBinderDevice())
                        showNoUserInfoDialog();
                    else
                        showToast(getString(R.string.mattress_no_user_info_tips_for_auth));
                    return;
                }

                if (isMonitorClosed) {
                    showToast(getString(R.string.heart_rate_closed));
                    return;
                }

                if (isMonitorOnline) {
                    Intent mIntent = new Intent(mActivity, MattressHeartRateMonitorActivity.class);
                    mIntent.putExtra("devID", macAddress);
                    startActivity(mIntent);
                } else
                    showToast(getString(R.string.heart_rate_disable));

                break;
            case R.id.filter_iv:
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(),
                        (year, month, day, dateDesc) -> {
                            selectSleepReportDate(dateDesc);
                        }).textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(2019)
                        .build();
                pickerPopWin.showPopWin(getActivity());
                break;
            case R.id.share_iv:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setTitle("悦眠智能床，健康好睡眠");
                shareInfoBean.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                // The share image is decoded from a classpath resource whose path comes from
                // ShareUrls.
                shareInfoBean.setImageData(BitmapFactory.decodeStream(getClass().getResourceAsStream(ShareUrls.getIconPath())));
                shareInfoBean.setUrl(reportUrl);
                shareInfoBean.setShareType(1);
                ShareDialog shareDialog = new ShareDialog(mActivity, shareInfoBean);
                shareDialog.show();
                //隐藏不怎么用的分享渠道
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the dialog, the web view and each presenter link, with null checks because any
        // of them may not have been created.
        hideNoUserInfoDialog();
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        if (mattressSleepReportPresenter != null)
            mattressSleepReportPresenter.detachView(this);
        if (mattressUserNamePresenter != null)
            mattressUserNamePresenter.detachView(this);
        if (mattressNetworkStatePresenter != null)
            mattressNetworkStatePresenter.detachView(this);
    }

    @Override
    public void onError(String msg, int code) {
        // A null date means the initial report request failed. In that case the no-data dialog
        // appears and report id 0 is loaded so the page still shows. A failed picked date only
        // shows a toast.
        if (mDateString == null) {
            showNoDataDialog();
            loadUrl(0);
        } else
            showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstIn) {
            mattressSleepReportPresenter = new MattressSleepReportPresenter(mActivity);
            mattressSleepReportPresenter.attachView(this);
            // Null date asks for the default report, and setReport later records its actual day in
            // mDateString.
            getSleepReport(null);
            mattressNetworkStatePresenter = new MattressNetworkStatePresenter(mActivity);
            mattressNetworkStatePresenter.attachView(this);
            getMonitorOnlineState();
            isFirstIn = false;
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * 选择日期的回调
     *
     * @param dataDesc 日期
     */
    public void selectSleepReportDate(String dataDesc) {
        // An empty value is ignored, and the same date as the one already shown is not requested
        // again.
        if (TextUtils.isEmpty(dataDesc)) {
            return;
        }
        if (!dataDesc.equals(mDateString)) {
            mDateString = dataDesc;
            getSleepReport(mDateString);
        }
    }

    /**
     * 设置心率监测是否关闭
     *
     * @param closed true:关闭，false:打开
     */
    public void setMonitorClosed(boolean closed) {
        isMonitorClosed = closed;
        showHeartRateView();
    }

    @Override
    public void setNetworkInfo(MattressNetworkStateInfo mattressNetworkStateInfo) {
        if (mattressNetworkStateInfo == null)
            return;
        // The online flag changes only when the reply's devID matches this bed's macAddress, but
        // the retry logic below uses the reply's state whatever device it names.
        if (mattressNetworkStateInfo.getDevID().equals(macAddress))
            isMonitorOnline = "online".equals(mattressNetworkStateInfo.getNetworkState()) ? true : false;
        showHeartRateView();
        /**
         * 如果设备不在线，延时10s后再次获取
         * */
        if (!"online".equals(mattressNetworkStateInfo.getNetworkState())) {
            if (request_count < MAX_REQUEST_ONLINE_TIMES) {
                Log.d(TAG, "request_count=" + request_count);
                // Any pending retry is cancelled first, so at most one retry task is waiting at a
                // time.
                if (monitorOnlineStateTimerTask != null)
                    monitorOnlineStateTimerTask.cancel();
                monitorOnlineStateTimerTask = new MonitorOnlineStateTimerTask();
                timerMonitorOnlineState.schedule(monitorOnlineStateTimerTask, 10 * 1000);
            } else {
                // After the last retry, the offline event is posted only when the monitor is not
                // closed and the device is bound. The count is then reset to 0 so a later
                // getMonitorOnlineState starts a new cycle.
                if (!isMonitorClosed && ElectricBedUtil.isBinderDevice()) {
                    request_count = 0;
                    EventBus.getDefault().post(EventType.MONITOR_OFF_LINE);
                }
            }
        }
    }

    @Override
    public void setReport(MattressReportBean mattressReportBean) {
        // Recording the report's day means picking that same day afterwards does not fetch it
        // again.
        mDateString = mattressReportBean.getDay();
        loadUrl(mattressReportBean.getId());
    }

    @Override
    public void setUserName(String name) {

    }

    /**
     * Reveals the web container and hides the cover; called from the handler after the first page
     * load.
     */
    public void showWebView() {
        containerView.setVisibility(View.VISIBLE);
        cover_ll.setVisibility(View.GONE);
    }

    /**
     * 更新操作
     */
    private static class ShowWebViewHandle extends Handler {
        /**
         * A weak reference lets the delayed message be dropped if the fragment is collected first.
         */
        private WeakReference<MattressSleepReportFragment> weakReference;

        public ShowWebViewHandle(MattressSleepReportFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MattressSleepReportFragment fragment = weakReference.get();
            super.handleMessage(msg);
            if (fragment == null) {
                return;
            }
            if (msg.what == 10001) {
                fragment.showWebView();
            }
        }
    }

    /**
     * 针对睡眠监测的在线状态的心率监测界面显示
     */
    private void showHeartRateView() {
        // The monitor looks enabled only when the bed is online and the monitor is not closed. For
        // example, online but closed still shows the disabled icon and color.
        heart_monitor_iv.setImageResource(isMonitorOnline && !isMonitorClosed ? R.drawable.heart_rate_icon : R.drawable.heart_rate_unable_icon);
        heart_monitor_tv.setTextColor(isMonitorOnline && !isMonitorClosed ? mActivity.getResources().getColor(R.color.green) : mActivity.getResources().getColor(R.color.text_no_stock));
    }

    /**
     * 心率监测的在线状态定时器任务
     */
    class MonitorOnlineStateTimerTask extends TimerTask {
        @Override
        public void run() {
            getMonitorOnlineState();
        }
    }
}
