/*
 * Loads pages of articles for an ArticleListView and tracks which articles have been opened.
 * getArticleCategory stores pageSize and posts the paging and filter params; the listener later
 * uses that stored size to decide whether loading is finished. Opened ids are kept as one
 * comma-delimited string under the key record in the settings preferences. seeDetail adds to that
 * string, and each loaded page is checked against it to mark beans as read.
 */
package com.hj.app.combest.biz.news.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.news.params.ArticleListParams;
import com.hj.app.combest.biz.news.view.ArticleListView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.ui.activity.NewsDetailActivity;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import app.prefs.AppPrefs;

import service.ServiceLocator;

import java.util.List;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListPresenter extends BasePresenter<ArticleListView> {
    /**
     * Page size of the latest request. onSucceed compares the returned count with it, so
     * overlapping requests with different sizes share this one value.
     */
    private int pageSize;

    private Activity mActivity;

    private final int GET_ARTICLE_LIST = 0;

    public ArticleListPresenter(Activity activity) {
        mActivity = activity;
    }

    private String getArticleRecord() {
        AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        return prefs.settingPrefs().getString("record", "");
    }

    /**
     * Marks, in place, each bean whose id appears as ,id, in the record string, and returns the
     * same list. With the record ,7,5, the bean with id 5 is marked read but id 57 is not, because
     * the commas must match on both sides.
     */
    private List<ArticleBean> getRecordArticleList(List<ArticleBean> articleList) {
        String articleRecord = getArticleRecord();
        if (articleRecord != null && !articleRecord.isEmpty()) {
            for (int i = 0; i < articleList.size(); i++) {
                ArticleBean bean = articleList.get(i);
                if (articleRecord.contains("," + bean.getId() + ",")) {
                    bean.setRead(true);
                }
            }
        }

        return articleList;
    }

    /**
     * categoryId and keywords go into the params unchanged, and isNeedCacheFirst is passed on as
     * the last execute argument.
     */
    public void getArticleCategory(int pageNo, int pageSize, Integer categoryId, String keywords, boolean isNeedCacheFirst) {
        this.pageSize = pageSize;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        ArticleListParams articleListParams = new ArticleListParams();
        articleListParams.setPageNo(pageNo);
        articleListParams.setPageSize(pageSize);
        articleListParams.setCategoryId(categoryId);
        articleListParams.setKeywords(keywords);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/articles", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(articleListParams));
        httpClient.execute(mActivity, GET_ARTICLE_LIST, request, httpListener, false, isNeedCacheFirst);
    }

    public void seeDetail(ArticleBean article) {
        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
        intent.putExtra("article", article);
        mActivity.startActivity(intent);
        // The id is recorded after the detail screen starts. Beans already shown are not updated,
        // so the read mark appears the next time a page loads.
        setArticleIsRead(article.getId());
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onFailed(int i, Response<String> response) {

        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) { // Http 请求页面成功。
                String jsonStr = response.get();
                if (i == GET_ARTICLE_LIST) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String statusStr = jsonObject.getString("status");
                        JSONObject statusJson = new JSONObject(statusStr);
                        int code = statusJson.getInt("code");

                        if (code == 0) {
                            List<ArticleBean> articleList = JSON.parseArray(jsonObject.getString("data"), ArticleBean.class);
                            // A null or empty array is reported as onError with an empty message
                            // and code 0, not as an empty page.
                            if ((articleList != null) && !"[]".equals(articleList.toString()) && !"".equals(articleList.toString())) {
                                // isLoadFinish is true for a short page: with pageSize 10, a page
                                // of 7 items gives true and a page of 10 gives false.
                                mvpView.setArticles(getRecordArticleList(articleList), articleList.size() < pageSize ? true : false);
                            } else {
                                mvpView.onError("", 0);
                            }
                        } else {
                            String msg = statusJson.getString("message");
                            mvpView.onError(msg, code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    private void setArticleIsRead(int id) {
        AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        String articleRecord = prefs.settingPrefs().getString("record", "");
        if (articleRecord == null || articleRecord.isEmpty()) {
            // The first id is wrapped as ,5,; later ids go in front, so reading 7 next gives
            // ,7,5,. An id already present is added to the front again.
            articleRecord = "," + id + ",";
        } else {
            articleRecord = "," + id + articleRecord;
        }
        prefs.settingPrefs().putString("record", articleRecord);
    }
}
