/*
 * Shows one article in a WebView and lets the user share it. The ArticleBean passed in the
 * "article" extra supplies the id for the page URL, the presenter's detail request and the share
 * payload built by initUMWeb. The share button in the top bar opens ShareDialog with that payload,
 * and onActivityResult forwards results to the Umeng share API. The presenter's view callbacks are
 * left empty, so what the screen shows comes only from the WebView.
 */
package com.hj.app.combest.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.news.presenter.ArticleDetailPresenter;
import com.hj.app.combest.biz.news.view.ArticleDetailView;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.ui.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

import app.common.ApiUrls;

public class NewsDetailActivity extends BaseActivity implements ArticleDetailView {
    private ArticleBean articleBean;
    private ArticleDetailPresenter articleDetailPresenter;
    private ShareInfoBean shareInfoBean;

    /**
     * 获取文章详情
     */
    private void getArticleDetail() {
        // Sends the article id to the presenter; setArticle, onSuccess and onError are empty, so
        // this request does not change what the screen shows.
        articleDetailPresenter.getArticleDetail(articleBean.getId());
    }

    /**
     * 初始化友盟分享信息
     */
    private void initUMWeb() {
        // Builds the share payload from the article: its title, a fixed tip string, an icon
        // decoded from a class-path resource and a link made from the article id. It reads
        // articleBean, so initData must have run first.
        shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(articleBean.getTitle());
        shareInfoBean.setText(getString(R.string.article_share_tips));
        shareInfoBean.setShareType(1);
        shareInfoBean.setImageData(BitmapFactory.decodeStream(this.getClass().getResourceAsStream(ShareUrls.getIconPath())));
        shareInfoBean.setUrl(ShareUrls.getArticleUrl(articleBean.getId()));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Casts the serializable "article" extra; if the caller put none, articleBean is null and
        // every later getId call on it fails.
        articleBean = (ArticleBean) intent.getSerializableExtra("article");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        initWebView();
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        String url = ApiUrls.getArticleInfoUrl(articleBean.getId());
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Lets the page load http resources even when it is served over https; JavaScript is then
        // enabled for the page's own scripts.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API so it can finish share flows that come back
        // here as an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_top_bar_right) {
            // The payload is built in onCreate, so the toast branch covers a click that arrives
            // while it is still null.
            if (shareInfoBean != null) {
                ShareDialog shareDialog = new ShareDialog(this, shareInfoBean);
                shareDialog.show();
                shareDialog.hideWb();
            } else {
                showToast(R.string.share_content_load_not_finish_tips);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_detail);
        super.onCreate(savedInstanceState);
        // initUMWeb and the presenter request both read articleBean, which this class fills only
        // in initData, so that must already have run by this point.
        initUMWeb();
        articleDetailPresenter = new ArticleDetailPresenter(this);
        presenter = articleDetailPresenter;
        articleDetailPresenter.attachView(this);
        getArticleDetail();
        MyApplication.getInstance().initUmengSdk();
    }

    @Override
    public void onError(String message, int code) {

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void setArticle(ArticleBean articleBean) {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.article_detail);
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_share_gray);
    }
}
