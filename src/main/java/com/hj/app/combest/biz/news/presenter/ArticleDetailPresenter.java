/*
 * Requests one article's detail by id for an ArticleDetailView. getArticleDetail wraps the id in
 * ArticleDetailParams, serializes it with fastjson as the JSON body of a POST, sends it through
 * the HTTP client taken from the service locator, and registers httpListener. On a 200 reply for
 * this request id, the listener parses the body and the nested status object. Parse failures are
 * only printed.
 */
package com.hj.app.combest.biz.news.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.news.params.ArticleDetailParams;
import com.hj.app.combest.biz.news.view.ArticleDetailView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailPresenter extends BasePresenter<ArticleDetailView> {
    private Activity mActivity;

    /**
     * Request id given to execute and matched by the switch in onSucceed.
     */
    private final int GET_ARTICLE_DETAIL = 0;

    public ArticleDetailPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getArticleDetail(int id) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        ArticleDetailParams articleDetailParams = new ArticleDetailParams();
        articleDetailParams.setId(id);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/article/detail", RequestMethod.POST);
        // The id set above travels in this JSON body, not in the address.
        request.setDefineRequestBodyForJson(JSON.toJSONString(articleDetailParams));
        httpClient.execute(mActivity, GET_ARTICLE_DETAIL, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onFailed(int i, Response<String> response) {
            //失败回调
        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            // A reply with any other HTTP status falls through, and no view method is called.
            if (response.getHeaders().getResponseCode() == 200) { // 请求成功
                String jsonStr = response.get();
                switch (i) {
                    case GET_ARTICLE_DETAIL: {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // status arrives as a nested object; it is read as text and parsed
                            // again to reach code.
                            String statusStr = jsonObject.getString("status");
                            JSONObject statusJson = new JSONObject(statusStr);
                            // Only the status code is read; nothing is passed on to the view.
                            statusJson.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    };

}
