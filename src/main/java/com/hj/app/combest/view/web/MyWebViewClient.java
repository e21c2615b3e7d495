package com.hj.app.combest.view.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内跳转留在本WebView；加载完成后给每张图片加点击事件，回调imageListener.openImage看大图
 */
public class MyWebViewClient extends WebViewClient {
    /**
     * Collects every src first, then binds the handlers, so each click passes the full list. The
     * page must expose the interface as window.imageListener.
     */
    private static final String IMAGE_CLICK_JS = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img'),srcs=[];"
            + "for(var i=0;i<imgs.length;i++){srcs.push(imgs[i].src);}"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
            + "window.imageListener.openImage(this.src,srcs.join(','));};}})()";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here keeps navigation in this WebView instead of
        // handing it to a browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A javascript: URL only runs with JavaScript on. Handlers are bound once per finished
        // page, so images added later have none.
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(IMAGE_CLICK_JS);
    }
}
