/*
 * Loads the home screen's three data sets (banners, goods categories and recommended goods) with
 * three POST requests that carry no parameters and share one listener. getProductInfo fires them
 * in a fixed order, but each reply is handled on its own as it arrives, so the view setters may
 * run in any order. The what tag set on each request selects which bean type the data field is
 * parsed into and which view method receives it. Server-reported errors go to onError with the
 * status message, while transport failures stop at the empty onFailed.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.product.bean.GoodsCategoryBean;
import com.hj.app.combest.biz.product.bean.GoodsRecommendBean;
import com.hj.app.combest.biz.product.view.HomeProductView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.view.banner.bean.BannerBean;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeProductPresenter extends BasePresenter<HomeProductView> {

    /**
     * The three tags must stay distinct because one httpListener serves every request and routes
     * only by this value.
     */
    private final int GET_BANNER = 0;
    private final int GET_GOODS_CATEGORY = 1;
    private final int GET_GOODS_RECOMMEND = 2;

    private Activity mActivity;

    public HomeProductPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The three calls do not wait for each other; each one only queues its request.
     */
    public void getProductInfo() {
        getBanner();
        getGoodsCategory();
        getGoodsRecommend();
    }

    private void getBanner() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // Sent with no body or parameters; the endpoint alone decides what comes back.
        Request<String> request = NoHttp.createStringRequest("https://api.store.example:8443/app/index/banners",
                RequestMethod.POST);
        httpClient.execute(mActivity, GET_BANNER, request, httpListener, false, false);
    }

    private void getGoodsCategory() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://api.store.example:8443/goods/categories",
                RequestMethod.POST);
        httpClient.execute(mActivity, GET_GOODS_CATEGORY, request, httpListener, false, false);
    }

    private void getGoodsRecommend() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://api.store.example:8443/app/index/goods",
                RequestMethod.POST);
        httpClient.execute(mActivity, GET_GOODS_RECOMMEND, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            int responseCode = response.getHeaders().getResponseCode();
            // Responses other than 200, and replies after the view is detached, are ignored.
            if (responseCode == 200 && mvpView != null) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // The status field holds a nested JSON object, so it is parsed a second time
                    // to reach its code and message.
                    JSONObject jsonObject1 = new JSONObject(status);
                    int code = jsonObject1.getInt("code");
                    if (code == 0) {
                        //成功
                        String data = jsonObject.getString("data");
                        // For example, a reply tagged 1 (GET_GOODS_CATEGORY) is parsed as a
                        // GoodsCategoryBean list and given to setGoodsCategory. A tag with no case
                        // is ignored.
                        switch (what) {
                            case GET_BANNER:
                                List<BannerBean> bannerBeanList =
                                        JSON.parseArray(data, BannerBean.class);
                                mvpView.setBanner(bannerBeanList);
                                break;
                            case GET_GOODS_CATEGORY:
                                List<GoodsCategoryBean> goodsCategoryBeanList =
                                        JSON.parseArray(data, GoodsCategoryBean.class);
                                mvpView.setGoodsCategory(goodsCategoryBeanList);
                                break;
                            case GET_GOODS_RECOMMEND:
                                List<GoodsRecommendBean> goodsRecommendBeanList =
                                        JSON.parseArray(data, GoodsRecommendBean.class);
                                mvpView.setGoodsRecommend(goodsRecommendBeanList);
                                break;
                        }
                    } else {
                        // If status has no message key, getString throws, the catch below prints
                        // it, and onError is never called.
                        String message = jsonObject1.getString("message");
                        mvpView.onError(message, code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing keys end here, so the view gets neither data nor
                    // an error.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
