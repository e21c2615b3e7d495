/*
 * Shows a web page whose address comes in the launching Intent's "url" extra, under a top bar
 * whose left item closes the screen and whose right item opens a share dialog. The url field is
 * assigned only in initData. Both initWebView, which loads it, and initUMWeb, which puts it in the
 * share payload, read that field, so initData must have run before either of them. Activity
 * results are passed on to the Umeng share SDK.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.ActivityUtil;
import com.umeng.socialize.UMShareAPI;

public class JoinActivity extends BaseActivity {

    private WebView webView_join;
    private LinearLayout ll_top_bar_left;
    private LinearLayout ll_top_bar_right;

    private ShareInfoBean shareInfoBean;
    private String url;

    /**
     * Builds the share payload once. Its link is the same URL the web view shows, so a null url
     * here makes the shared link null too. The image is decoded from the icon resource at
     * ShareUrls.getIconPath() on the class path.
     */
    private void initUMWeb() {
        shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(getString(R.string.join_title));
        shareInfoBean.setText(getString(R.string.join_description));
        shareInfoBean.setShareType(1);
        shareInfoBean.setImageData(
                BitmapFactory.decodeStream(
                        JoinActivity.this.getClass().getResourceAsStream(ShareUrls.getIconPath())
                )
        );
        shareInfoBean.setUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join);
        super.onCreate(savedInstanceState);
        ActivityUtil.setupActivity(this);

        // Runs after the base setup and only reads url, which only initData assigns.
        initUMWeb();
    }

    private void initWebView() {
        webView_join = findViewById(R.id.webView_join);
        // 设置是否允许webView使用JavaScript
        webView_join.getSettings().setJavaScriptEnabled(true);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser. Returning the superclass result keeps the default handling.
        webView_join.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView_join.loadUrl(url);
    }

    @Override
    public void initData() {
        // Null when the extra is absent, and then both the loaded page and the share link are
        // null.
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initViews() {
        initWebView();
        ll_top_bar_left = findViewById(R.id.ll_top_bar_left);
        ll_top_bar_right = findViewById(R.id.ll_top_bar_right);
    }

    @Override
    public void initListeners() {
        // This activity handles both clicks, and onClick tells them apart by view id.
        ll_top_bar_left.setOnClickListener(this);
        ll_top_bar_right.setOnClickListener(this);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_bar_left:
                finish();
                break;
            case R.id.ll_top_bar_right:
                // A new dialog is built on each tap from the payload prepared in onCreate.
                ShareDialog shareDialog = new ShareDialog(this, shareInfoBean);
                shareDialog.show();
                shareDialog.hideWb();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the Umeng share API so share flows started from
        // the dialog can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
