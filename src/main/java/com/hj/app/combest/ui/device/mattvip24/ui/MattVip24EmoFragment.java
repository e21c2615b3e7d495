/*
 * Loads one mattress side's emotion report page into an AgentWeb view, keyed by report id.
 * onAttach reads the device and side from the arguments and picks the left or right MAC address as
 * devID. initView attaches a MattressSleepReportPresenter and either reloads a known report id or
 * requests the default report with a null date. The presenter answers through setReport, which
 * records the day and id and loads the page, or through onError, which shows a dialog plus page 0
 * for the default request, or a toast for a picked date. updateDate is the hosting screen's entry
 * point and queries only when the date changes.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressReportBean;
import com.hj.app.combest.biz.device.presenter.MattressSleepReportPresenter;
import com.hj.app.combest.biz.device.view.IMattressSleepReportView;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.web.SSLAgentWebViewClient;
import com.just.agentweb.AgentWeb;

import java.io.InputStream;

public class MattVip24EmoFragment extends Fragment implements IMattressSleepReportView, View.OnClickListener {


    public final String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private LinearLayout container;
    private ImageView iv_share;
    private AgentWeb agentWeb;//webview的包装类
    private Device mDevice;
    /**
     * Overwritten in onAttach from the "isLeftFlag" argument.
     */
    private boolean isLeftFlag = true;//是否左床垫
    private MattressSleepReportPresenter mattressSleepReportPresenter;
    private String reportUrl;
    private String devID;//床垫ID
    private String mDateString;//指定日期
    /**
     * Zero means no report has loaded yet; together with mDateString it lets initView reload the
     * page without a new request.
     */
    private int reportId;//指定的ID

    public MattVip24EmoFragment() {//系统重建Fragment时使用，床垫和左右从arguments取回
    }

    /**
     * The device and side go into the arguments rather than fields, so both constructors reach
     * onAttach with the same data after the system re-creates the fragment.
     */
    public MattVip24EmoFragment(Device device, boolean isLeftFlag) {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("isLeftFlag", isLeftFlag);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Requires arguments: a fragment built without them fails here.
        this.mDevice = (Device) getArguments().getSerializable("device");
        this.isLeftFlag = getArguments().getBoolean("isLeftFlag");
        // devID is the MAC address of this fragment's side and is the key for every report
        // request.
        this.devID = isLeftFlag ? mDevice.getLeftMacAddress() : mDevice.getRightMacAddress();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.matt_vip24_emo_fragment, container, false);
        initView(view);
        Log.d("当前的Fragment", this.getClass().getName() + "$(" + this.getClass().getSimpleName() + ".java:1)");
        return view;
    }


    @Override
    public void onDestroy() {
        // agentWeb is created lazily by the first loadUrl, so it can still be null if no result
        // ever arrived.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (mattressSleepReportPresenter != null) {
            // Detaches the view that initView attached to the presenter.
            mattressSleepReportPresenter.detachView(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            // Pauses the WebView before the fragment itself pauses, mirroring onResume below.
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

    /**
     * 获取指定日期的睡眠报告
     *
     * @param dateString 指定日期
     */
    private void getSleepReport(String dateString) {
        // A null dateString asks the presenter for the default report, as initView does.
        mattressSleepReportPresenter.getSleepReportByDate(devID, dateString);
    }


    @Override
    public void onError(String msg, int errorCode) {
        // mDateString is null only when no report has loaded and no date was picked; then the
        // dialog appears and the page for id 0 is loaded.
        if (mDateString == null) {//当前是查看昨晚的报告
            showNoDataDialog();
            loadUrl(0);
        } else {//当前是查看指定日期的报告
            ToastUtil2.showToast(mActivity, msg);
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void setReport(MattressReportBean bean) {
        // The report's own day replaces mDateString, so a later updateDate with that same day
        // sends no request.
        mDateString = bean.getDay();
        reportId = bean.getId();
        loadUrl(bean.getId());
    }

    /**
     * 没有报告数据弹窗提示
     */
    private void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("暂无睡眠报告，请起床15分钟后再查看");
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // The back key closes the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 更新日期方法，有新的对象再去访问网络，否则不会访问网络
     *
     * @param dateString 指定日期
     */
    public void updateDate(String dateString) {
        // For example, picking the same day twice sends one request. Because mDateString is set
        // before any reply arrives, choosing that day again later sends nothing, whether or not
        // the first request succeeded.
        if (mDateString == null || !mDateString.equals(dateString)) {//有新的对象再去访问网络，否则不会访问网络
            this.mDateString = dateString;
            getSleepReport(dateString);
        }
    }


    private void initView(View view) {
        container = view.findViewById(R.id.container);
        iv_share = view.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);//监听分享
        mattressSleepReportPresenter = new MattressSleepReportPresenter(mActivity);
        mattressSleepReportPresenter.attachView(this);

        // A non-zero reportId with a date means a report was already loaded while this instance
        // lived, so its page is reloaded directly instead of asking the presenter again.
        if (mDateString != null && reportId != 0) {//根据指定日期查询
            loadUrl(reportId);
        } else {//默认查看昨晚睡眠报告
            getSleepReport(null);
        }
    }

    private void loadUrl(int id) {
        // The share icon is hidden at the start of every load.
        iv_share.setVisibility(View.GONE);
        // The id is appended to a fixed base address; id 0 is the one used for the no-data case.
        reportUrl = "http://reports.example:8086/public/mattress/page/emotion/" + id;
        if (agentWeb == null) {//首次加载，设置agentWeb
            // The first call builds AgentWeb inside container, with the default progress indicator
            // and SSLAgentWebViewClient, and starts loading; the cache mode is set right after.
            // Later calls reuse this instance.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebViewClient(new SSLAgentWebViewClient())
                    .createAgentWeb()
                    .ready()
                    .go(reportUrl);
            agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {//非首次加载
            agentWeb.getUrlLoader().loadUrl(reportUrl);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setTitle("睿眠智能床，健康好睡眠");
                shareInfoBean.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                // The share payload pairs reportUrl with an icon decoded from a classpath resource
                // at ShareUrls.getIconPath(); hideQq and hideWb are called after the dialog is
                // shown.
                InputStream isIcon = this.getClass().getResourceAsStream(ShareUrls.getIconPath());
                shareInfoBean.setImageData(BitmapFactory.decodeStream(isIcon));
                shareInfoBean.setUrl(reportUrl);
                shareInfoBean.setShareType(1);
                ShareDialog shareDialog = new ShareDialog(mActivity, shareInfoBean);
                shareDialog.show();
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }


}
