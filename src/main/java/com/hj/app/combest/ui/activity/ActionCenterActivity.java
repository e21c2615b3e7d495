/*
 * Hosts an activity-centre web page in a WebView, but only after this device has been registered
 * once through DeviceInfoPresenter. initData splices the device id, type and model path segments
 * into originalUrl. initViews either starts the registration upload or, once the saved flag is
 * true, sets up and loads the WebView. Each finished page updates url and pageTitle and injects
 * script that returns the page HTML to getHtmlContent, which reads the meta description. The share
 * button turns this state into a ShareInfoBean whose URL has the device segments removed.
 */
package com.hj.app.combest.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.mine.presenter.DeviceInfoPresenter;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.DeviceIdUtil;
import com.umeng.socialize.UMShareAPI;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import service.ServiceLocator;

import app.prefs.AppPrefs;

/**
 * 活动中心页面
 */
public class ActionCenterActivity extends BaseActivity {
    private static final String URL_SUFFIX = ".html";
    private WebView webView;
    private String url;
    private ShareInfoBean shareInfoBean;
    private String pageDescription;
    private AppPrefs manager;
    /**
     * Mirrors the persisted "register_device" preference; while false the WebView is never set up
     * and sharing is refused.
     */
    private boolean isRegisteredDeviceInfo;
    private String uidString;
    private String modelString;
    private String userData;
    /**
     * Title of the first page that finished loading; onBackPressed stops walking WebView history
     * once the current title equals it.
     */
    private String actionTitle = "";
    private String pageTitle = "";
    private boolean isFirstTitle = true;
    private String originalUrl = "https://www.portal.example/index/hd/index/hdid/1/isapp/1.html";
    private String typeString = "/type/1";
    private String isAppString = "/isapp/1";

    //js调用方法
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Reached from the script injected in onPageFinished; WebView calls
            // JavascriptInterface methods on its own thread, not the UI thread.
            getHtmlContent(html);
        }
    }

    private void getHtmlContent(String html) {
        Document document = Jsoup.parse(html);
        Elements descriptions = document.select("meta[name=description]");
        // A page without a description meta tag keeps the previous pageDescription, which starts
        // as the action_vote_description string.
        if (descriptions.isEmpty()) {
            return;
        }
        pageDescription = descriptions.get(0).attr("content");
        Log.d("LOGCAT", "description:" + pageDescription);
    }

    private void initUMWeb() {
        // Takes the device segments out of the page now shown. Example:
        // .../hdid/1/isapp/1/uid/X/type/1/models/M.html first loses /uid/X/type/1/models/M as one
        // block, then any segment left on its own, then /isapp/1, leaving .../hdid/1.html.
        String shareUrl = url.replace(userData, "");
        shareUrl = shareUrl.replace(uidString, "");
        shareUrl = shareUrl.replace(typeString, "");
        shareUrl = shareUrl.replace(modelString, "");
        shareUrl = shareUrl.replace(isAppString, "");
        shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(pageTitle);
        shareInfoBean.setText(pageDescription);
        shareInfoBean.setShareType(1);
        shareInfoBean.setImageData(BitmapFactory.decodeStream(getClass().getResourceAsStream(ShareUrls.getIconPath())));
        shareInfoBean.setUrl(shareUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_action_center);
        super.onCreate(savedInstanceState);
        //初始化友盟sdk
        MyApplication.getInstance().initUmengSdk();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so that shares started from ShareDialog can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        pageDescription = getString(R.string.action_vote_description);
        manager = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        isRegisteredDeviceInfo = manager.settingPrefs().getBoolean("register_device", false);
        String deviceId = DeviceIdUtil.getDeviceId(this);
        String deviceModel = DeviceIdUtil.getDeviceModel();
        uidString = "/uid/" + deviceId;
        modelString = "/models/" + deviceModel;
        userData = uidString + typeString + modelString;
        // Inserts the segments before the suffix: .../isapp/1.html becomes
        // .../isapp/1/uid/<id>/type/1/models/<model>.html.
        url = originalUrl.substring(0, originalUrl.indexOf(URL_SUFFIX)) + userData + URL_SUFFIX;
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initViews() {
        // On the first visit this uploads device info and returns; onSuccess then sets and saves
        // the flag and calls initViews again, which falls through to the WebView setup.
        if (!isRegisteredDeviceInfo) {
            DeviceInfoPresenter presenter = new DeviceInfoPresenter(this);
            this.presenter = presenter;
            presenter.attachView(this);
            presenter.uploadDeviceInfo();
            return;
        }
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        //页面加载完成后记录标题，并读取页面源码
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFirstTitle) {
                    isFirstTitle = false;
                    actionTitle = view.getTitle();
                }
                // Keeps url on the page actually shown, so sharing links the current page rather
                // than the start page.
                ActionCenterActivity.this.url = url;
                pageTitle = view.getTitle();
                tv_title.setText(pageTitle);
                // Wraps the html element's innerHTML in head tags and passes it to
                // local_obj.showSource.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
        //重写获取网页标题方法
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                tv_title.setText(s);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_share_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_bar_left:
                onBackPressed();
                break;
            case R.id.ll_top_bar_right:
                // Before registration no page has loaded, so a loading message is shown instead of
                // the share dialog.
                if (!isRegisteredDeviceInfo) {
                    showToast(getString(R.string.data_loading));
                    return;
                }
                initUMWeb();
                ShareDialog shareDialog = new ShareDialog(this, shareInfoBean);
                shareDialog.show();
                shareDialog.hideQq();
                shareDialog.hideWb();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // webView is only touched after the flag check passes, because && stops early; otherwise,
        // or when back on the first page's title, MainActivity is opened and this activity closes.
        if (isRegisteredDeviceInfo && webView.canGoBack() && !pageTitle.equals(actionTitle)) {
            webView.goBack();
        } else {
            startActivity(MainActivity.class, null);
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess() {
        isRegisteredDeviceInfo = true;
        manager.settingPrefs().putBoolean("register_device", isRegisteredDeviceInfo);
        initViews();
    }

    @Override
    public void onError(String strMsg, int code) {
        // With the flag still false, onBackPressed takes its else branch, so a failed upload sends
        // the user to MainActivity.
        onBackPressed();
    }
}
