/*
 * Fetches the article category list for an ArticleCategoryView. getArticleCategory posts a request
 * with no body set through the HTTP client taken from the service locator and registers
 * httpListener. On a 200 reply the listener parses the nested status object. On code 0 it hands
 * the parsed data array to setCategories; any other code goes to onError.
 */
package com.hj.app.combest.biz.news.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.news.bean.ArticleCategoryBean;
import com.hj.app.combest.biz.news.view.ArticleCategoryView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import java.util.List;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCategoryPresenter extends BasePresenter<ArticleCategoryView> {

    private Activity mActivity;

    /**
     * Request id handed to execute; onSucceed compares its id argument with it so that only this
     * request's replies are parsed.
     */
    private final int ARTICLE_CATEGORY = 0;

    public ArticleCategoryPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getArticleCategory() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/article/categories", RequestMethod.POST);
        httpClient.execute(mActivity, ARTICLE_CATEGORY, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onFailed(int i, Response<String> response) {

        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) { // Http 请求页面成功。
                String jsonStr = response.get();
                if (i == ARTICLE_CATEGORY) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String statusStr = jsonObject.getString("status");
                        // status is a nested object; it is read as text and parsed again to reach
                        // its code field.
                        JSONObject statusJson = new JSONObject(statusStr);
                        int code = statusJson.getInt("code");

                        if (code == 0) {
                            List<ArticleCategoryBean> articleList = JSON.parseArray(jsonObject.getString("data"), ArticleCategoryBean.class);
                            mvpView.setCategories(articleList);
                        } else {
                            // The view gets only the code here, with an empty message; the
                            // server's message field is not read.
                            mvpView.onError("", code);
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing status, code or data key ends here, and the
                        // view is not told.
                        e.printStackTrace();
                    }

                }
            }
        }
    };
}
