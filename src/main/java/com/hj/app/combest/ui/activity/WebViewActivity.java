package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

/**
 * 网页：标题和地址由Intent的"title"和"url"传入
 */
public class WebViewActivity extends BaseActivity {

    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        web_view = findViewById(R.id.web_view);
        // JavaScript is enabled for the loaded page.
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // The title comes from the "title" extra, matching the "url" extra read in initViews.
        tv_title.setText(getIntent().getStringExtra("title"));
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
    }
}
