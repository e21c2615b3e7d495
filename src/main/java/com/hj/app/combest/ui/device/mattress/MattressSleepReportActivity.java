/*
 * Shows one night's mattress sleep report as a web page inside an embedded AgentWeb view, in
 * portrait layout. On creation it either loads the page straight from a report id passed in the
 * intent, or asks MattressSleepReportPresenter for a report and loads the page once setReport
 * delivers its id. If that first request fails, it shows a no-data dialog and loads the page for
 * id 0. A header date picker requests other days, a rotate icon swaps to
 * MattressSleepReportLSActivity, and a share button hands the current page address to ShareDialog.
 * The name returned by MattressUserNamePresenter is added to the title.
 */
package com.hj.app.combest.ui.device.mattress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class MattressSleepReportActivity extends BaseActivity implements IMattressSleepReportView, IMattressUserNameView
{
    /**
     * Report id from the intent; 0, the getIntExtra default, means none was passed and the report
     * has to be fetched.
     */
    private int reportId;
    /**
     * Date of the report being shown. It is null until the intent, a presenter result or the date
     * picker supplies one, and onError uses null to tell the first fetch apart from later ones.
     */
    private String mDateString;
    private String devID;
    /**
     * Only the value 8 changes behaviour here: loadUrl picks a different report page base for it.
     */
    private int deviceTypeId = 3;

    /**
     * Address last handed to the web view, reused as the link when sharing; it stays null until
     * loadUrl runs.
     */
    private String reportUrl;

    private ImageView iv_share;
    private LinearLayout container;
    private AgentWeb agentWeb;
    private MattressSleepReportPresenter mattressSleepReportPresenter;
    private MattressUserNamePresenter mattressUserNamePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mattress_sleep_report);
        super.onCreate(savedInstanceState);
        // Both presenters are created before the fetches below because getSleepReport and
        // getUserName call them directly; the report presenter is also stored in the inherited
        // presenter field.
        mattressSleepReportPresenter = new MattressSleepReportPresenter(this);
        presenter = mattressSleepReportPresenter;
        presenter.attachView(this);

        mattressUserNamePresenter = new MattressUserNamePresenter(this);
        mattressUserNamePresenter.attachView(this);

        // A page is loaded directly only when the intent carried both a date and a nonzero id;
        // otherwise a report is requested with a null date, and setReport or onError completes the
        // load.
        if (mDateString != null && reportId != 0)
            loadUrl(reportId);
        else
            getSleepReport(null);
        getUserName(devID);
    }

    @Override
    public void setHeader()
    {
        super.setHeader();
        tv_title.setText("睡眠报告");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.filter);
        tv_right.setVisibility(View.VISIBLE);
        // The filter text opens the date picker and the rotate icon opens the landscape screen,
        // both handled in onClick.
        tv_right.setOnClickListener(this);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_rotate_28));
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        devID = getIntent().getStringExtra("devID");
        mDateString = getIntent().getStringExtra("reportDate");
        // These extras feed the branch in onCreate; deviceTypeId falls back to 3 when absent.
        reportId = getIntent().getIntExtra("reportId", 0);
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews()
    {
        container = (LinearLayout) findViewById(R.id.container);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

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
        // mDateString is still null only when no date came from the intent and no report or picked
        // date has arrived. In that case a failed fetch shows the no-data dialog and loads the
        // page for id 0; a failure after a date is known only shows the error as a toast.
        if (mDateString == null)
        {
            showNoDataDialog();
            loadUrl(0);
        } else
        {
            showToast(err);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The web view gets the key first, so it can consume keys such as back before the activity
        // does.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_top_bar_right:
                new DatePickerPopWin.Builder(this, (year, month, day, dateDesc) ->
                {
                    // Picking the date already shown sends no request. Otherwise the new date is
                    // stored before the fetch, so if that fetch fails onError sees a non-null date
                    // and only shows a toast.
                    if (dateDesc.equals(mDateString))
                        return;
                    mDateString = dateDesc;
                    getSleepReport(dateDesc);
                }).textConfirm("确定").textCancel("取消").colorCancel(Color.parseColor("#999999")).colorConfirm(Color.parseColor("#009900")).minYear(2019)
                        .dateChose(mDateString)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.iv_top_bar_right:
                // Only the device id and type go to the landscape screen, not the date or report
                // id, so that screen starts by fetching with a null date. Finishing here leaves a
                // single report screen on the back stack.
                Intent intentLS = new Intent(this, MattressSleepReportLSActivity.class);
                intentLS.putExtra("devID", devID);
                intentLS.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intentLS);
                finish();
                break;
            case R.id.iv_share:
                ShareInfoBean shareInfo = new ShareInfoBean();
                shareInfo.setTitle("舒眠智能床，健康好睡眠");
                shareInfo.setText("这是我昨晚上的睡眠情况报告，你们也一起来看看吧");
                Bitmap bitmap = BitmapFactory.decodeStream(this.getClass().getResourceAsStream(ShareUrls.getIconPath()));
                shareInfo.setImageData(bitmap);
                // reportUrl is whatever loadUrl last set, so the shared link points at the page
                // currently in the web view.
                shareInfo.setUrl(reportUrl);
                shareInfo.setShareType(1);
                ShareDialog shareDialog = new ShareDialog(this, shareInfo);
                shareDialog.show();
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through the web view's own history first and closes the screen only when
        // there is none.
        if (agentWeb != null && agentWeb.getWebCreator().getWebView().canGoBack())
        {
            agentWeb.getWebCreator().getWebView().goBack();
        } else
        {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onDestroy();
        if (mattressUserNamePresenter != null)
            mattressUserNamePresenter.detachView(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results arrive as activity results and are forwarded to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    private void getSleepReport(String dateString)
    {
        mattressSleepReportPresenter.getSleepReportByDate(devID, dateString);
    }

    private void getUserName(String devId)
    {
        mattressUserNamePresenter.getUserName(devId);
    }

    /**
     * Builds the page address by appending the id to a base chosen by deviceTypeId; for example,
     * id 42 gives an address ending in /42. The first call creates the AgentWeb view inside
     * container and opens the address, and later calls, such as after a new date is picked, reuse
     * that view and load the new address.
     */
    private void loadUrl(int id)
    {
        // The share button is made visible whenever a page address is set.
        iv_share.setVisibility(View.VISIBLE);
        if (deviceTypeId == 8){
            reportUrl = "http://reports.example:8086/public/mattress/page/day_report3/" + id;
        }else {
            reportUrl = "http://reports.example:8086/public/mattress/page/day_report/" + id;
        }
        if (agentWeb == null)
        {
            agentWeb = AgentWeb.with(this).setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1)).useDefaultIndicator().setWebViewClient(new SSLAgentWebViewClient()).createAgentWeb().ready().go(reportUrl);
            WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
            agentWeb.getUrlLoader().loadUrl(reportUrl);
    }

    @Override
    public void setReport(MattressReportBean report)
    {
        // Storing the returned day makes the picker open on that day and stops onError from
        // treating later failures as the first fetch.
        this.mDateString = report.getDay();
        loadUrl(report.getId());
    }

    @Override
    public void setUserName(String userName)
    {
        // A user name such as X gives the title 睡眠报告(X).
        tv_title.setText(String.format("睡眠报告(%s)", userName));
    }

    private void showNoDataDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("暂无睡眠报告，请起床15分钟后再查看");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Back dismisses the dialog; a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
