/*
 * Shows product details by loading a server page, built from the goods id in the arguments, into a
 * WebView with JavaScript enabled. Two JavaScriptInterface objects are exposed to the page, named
 * for image viewing and image download.
 */
package com.hj.app.combest.ui.fragment.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hj.app.combest.R;
import com.hj.app.combest.view.web.JavaScriptInterface;
import com.hj.app.combest.view.web.MyWebViewClient;

import app.common.ApiUrls;

/**
 * 商品详情Fragment
 */
public class DetailFragment extends Fragment {

    private int goodsId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail, null);

        initData();
        initWebView(view);

        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Bundle.getInt yields 0 if "goodsId" is missing; initWebView builds its URL from this
        // value, so initData must run first.
        goodsId = arguments.getInt("goodsId");
    }

    /**
     * 加载展示商品详情Web页面
     * @param view View
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(View view) {
        String url = ApiUrls.getGoodsInfoUrl(goodsId);
        WebView webView = view.findViewById(R.id.wv_detail);

        WebSettings webSettings = webView.getSettings();
        // 混合内容采用兼容模式（仅允许图片等被动内容）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        // The client and bridges are set before loadUrl so they apply to the first page load.
        webView.setWebViewClient(new MyWebViewClient());

        // 添加的图片浏览的接口回调
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "imageListener");
        // 添加的图片下载的接口回调
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "downloadListener");

        webView.loadUrl(url);

    }


    @Override
    public void onResume() {
        super.onResume();
        //重新启动此fragment回调此方法
        Log.d("当前的Fragment", this.getClass().getName() + "$(" + this.getClass().getSimpleName() + ".java:1)");
    }
}
