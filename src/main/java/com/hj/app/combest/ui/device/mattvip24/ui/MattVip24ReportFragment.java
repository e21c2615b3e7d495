/*
 * Shows one mattress side's daily sleep report as a web page and lets the user share its link. The
 * device and side come from the fragment arguments, and onAttach turns them into the MAC address
 * used for every presenter request. Each request is answered through setReport or onError.
 * setReport records the day and report id and passes the id to loadUrl, which builds the report
 * address and drives a single AgentWeb instance hosted in the container layout. The fragment
 * forwards its pause, resume and destroy events to that web view and detaches from the presenter
 * on destroy.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressReportBean;
import com.hj.app.combest.biz.device.presenter.MattressSleepReportPresenter;
import com.hj.app.combest.biz.device.view.IMattressSleepReportView;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

import java.io.InputStream;

public class MattVip24ReportFragment extends Fragment implements IMattressSleepReportView, View.OnClickListener {
    public final String TAG = this.getClass().getSimpleName();

    private Activity mActivity;

    private MattressSleepReportPresenter mattressSleepReportPresenter;

    private AgentWeb agentWeb;
    private LinearLayout container;

    private ImageView iv_share;

    /**
     * Chosen side: true reads the left MAC address from the device, false the right. onAttach
     * overwrites it from the arguments.
     */
    private boolean isLeftFlag = true;

    // 当前日期
    private String mDateString;
    private Device mDevice;
    /**
     * MAC address of the chosen side, sent with every presenter request. It is set in onAttach, so
     * requests only work after attach.
     */
    private String devID;

    // 获取睡眠报告时，需要将id存储起来，以备重新加载时使用
    private int reportId;
    // 获取睡眠报告时，需要将url存储起来，以备分享被用
    private String reportUrl;

    // 系统重建Fragment时使用，床垫和左右从arguments取回
    public MattVip24ReportFragment() {
    }

    /**
     * Keeps the device and side only in the arguments bundle, and onAttach reads them back from
     * there. This is the same path a recreated instance takes.
     */
    public MattVip24ReportFragment(Device device, boolean isLeftFlag) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("isLeftFlag", isLeftFlag);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        this.mDevice = (Device) getArguments().getSerializable("device");
        this.isLeftFlag = getArguments().getBoolean("isLeftFlag");
        // The arguments must hold a device. With none, mDevice is null and this dereference
        // throws.
        devID = isLeftFlag ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matt_vip24_report_fragment, container, false);
        initView(view);

        Log.d("当前的Fragment", this.getClass().getName() + "$(" + TAG + ".java:1)");

        return view;
    }

    /**
     * @param date 请求的日期
     */
    private void getSleepReport(String date) {
        mattressSleepReportPresenter.getSleepReportByDate(devID, date);
    }

    private void initView(View view) {
        container = view.findViewById(R.id.container);

        iv_share = view.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        mattressSleepReportPresenter = new MattressSleepReportPresenter(mActivity);
        mattressSleepReportPresenter.attachView(this);

        // 如果当前日期和报告id都不为空，则直接加载报告id对应的url
        if (mDateString != null && reportId != 0) {
            // Only setReport sets reportId. After a failed first request loads id 0, reportId
            // stays 0, so a rebuilt view sends a new request instead.
            loadUrl(reportId);
        } else {
            // 否则请求睡眠报告
            getSleepReport(null);
        }
    }

    /**
     * Builds the report address from the id and keeps it as the share URL. The first call creates
     * the web view inside the container with MATCH_PARENT (-1) in both directions. Later calls
     * only load the new address into that same web view. onError passes id 0 when no report
     * exists.
     */
    private void loadUrl(int reportId) {
        iv_share.setVisibility(View.VISIBLE);
        reportUrl = "http://www.sleepreport.example:8086/public/mattress/page/day_report3/" + reportId;
        if (agentWeb == null) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1)) //传入AgentWeb的父控件，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                    .useDefaultIndicator()
                    .setWebViewClient(new SSLAgentWebViewClient()) // 用于解析HTTPS 证书
                    .createAgentWeb()
                    .ready()
                    .go(reportUrl);

            agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            agentWeb.getUrlLoader().loadUrl(reportUrl);
        }
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }

        if (mattressSleepReportPresenter != null)
            mattressSleepReportPresenter.detachView(this);

        super.onDestroy();
    }

    /**
     * Returns true when the web view stepped back in its own history. Returns false when it has no
     * earlier page or has not been created yet.
     */
    public boolean onBackPressed() {
        if (agentWeb != null && agentWeb.getWebCreator().getWebView().canGoBack()) {
            agentWeb.getWebCreator().getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests a report only when the date changes. TextUtils.equals also treats two nulls as
     * equal, so calling updateDate with the same date twice sends one request. The date is stored
     * before the answer arrives, so a later failure shows a toast rather than the no-data dialog.
     */
    public void updateDate(String date) {

        if (!TextUtils.equals(mDateString, date)) {
            mDateString = date;
            getSleepReport(date);
        }
    }

    /**
     * Success callback from the presenter. It records the day and id that initView uses to reload
     * without a request, then shows the page.
     */
    @Override
    public void setReport(MattressReportBean dataBean) {
        mDateString = dataBean.getDay();
        reportId = dataBean.getId();
        loadUrl(dataBean.getId());
    }

    @Override
    public void onSuccess() {

    }

    /**
     * If no date is known yet, as on the first automatic request, a failure shows the no-data
     * dialog and loads the id 0 page. Once a date is set, a failure only shows the message as a
     * toast.
     */
    @Override
    public void onError(String e, int code) {
        if (mDateString == null) {
            showNoDataDialog();
            loadUrl(0);
        } else {
            ToastUtil2.showToast(mActivity, e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setTitle("好眠智能床，健康好睡眠");
                shareInfoBean.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                // The share thumbnail is decoded from a classpath resource. reportUrl is the
                // address most recently built by loadUrl.
                InputStream resources = this.getClass().getResourceAsStream(ShareUrls.getIconPath());
                Bitmap bmp = BitmapFactory.decodeStream(resources);
                shareInfoBean.setImageData(bmp);
                shareInfoBean.setUrl(reportUrl);
                shareInfoBean.setShareType(1);

                ShareDialog shareDialog = new ShareDialog(mActivity, shareInfoBean);
                shareDialog.show();
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }

    /**
     * The back key can close this dialog, but a touch outside it cannot.
     */
    private void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("暂无睡眠报告，请起床15分钟后再查看");
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
