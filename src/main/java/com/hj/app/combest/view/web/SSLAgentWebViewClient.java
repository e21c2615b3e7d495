package com.hj.app.combest.view.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 报告、监测页面的WebViewClient：服务器证书无法校验时仍继续加载(服务器用自签名的HTTPS证书)
 */
public class SSLAgentWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // proceed() continues loading for every kind of certificate error.
        handler.proceed();
    }
}
