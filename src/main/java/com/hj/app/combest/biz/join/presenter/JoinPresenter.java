/*
 * Fetches the join page banners and the video categories by POSTing to two fixed endpoints through
 * the HTTP service found in ServiceLocator. Both requests share one listener built in the
 * constructor, which tells the replies apart by the request id passed as `what`. A 200 reply is
 * parsed as JSON, and its "status" part supplies a code. When the code is 0, the "data" array is
 * parsed with fastjson and handed to the matching view setter; any other code sends the server
 * message and the code to onError. Transport failures and JSON errors never reach the view.
 */
package com.hj.app.combest.biz.join.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.join.bean.JoinVideoTypeBean;
import com.hj.app.combest.biz.join.view.IJoinView;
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

public class JoinPresenter extends BasePresenter<IJoinView> {
    /**
     * 获取加入页Banner
     */
    private final int JOIN_BANNER = 0;
    /**
     * 获取视频分类
     */
    private final int JOIN_VIDEO_TYPE = 1;

    /**
     * One listener serves both requests, so every request id must map to its own case in the
     * switch.
     */
    private HttpListener<String> httpListener;
    private Activity mActivity;

    public JoinPresenter(Activity mActivity) {
        this.mActivity = mActivity;
        httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Non-200 replies are dropped without any call to the view.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject obj = new JSONObject(result);
                        String statusJson = obj.getString("status");
                        // "status" is read as text and parsed again into its own object, from
                        // which code and message are taken.
                        JSONObject json = new JSONObject(statusJson);
                        int code = json.getInt("code");

                        // For example, code 0 on request JOIN_BANNER parses "data" into BannerBean
                        // items and calls setJoinBanners.
                        if (code == 0) {
                            String data = obj.getString("data");
                            switch (what) {
                                case JOIN_BANNER:
                                    List<BannerBean> list = JSON.parseArray(data, BannerBean.class);
                                    // The view can be detached by the time the reply arrives, so
                                    // every view call is guarded by a null check.
                                    if (mvpView != null) {
                                        mvpView.setJoinBanners(list);
                                    }
                                    break;
                                case JOIN_VIDEO_TYPE:
                                    List<JoinVideoTypeBean> beans = JSON.parseArray(data, JoinVideoTypeBean.class);
                                    if (mvpView != null) {
                                        mvpView.setJoinVideoType(beans);
                                    }
                            }
                        } else {
                            // Any nonzero code forwards the server's message together with that
                            // same code.
                            String message = json.getString("message");
                            if (mvpView != null) {
                                mvpView.onError(message, code);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing field only prints a stack trace, and the
                        // view gets no callback.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        };
    }

    /**
     * 获取加入页Banner
     */
    public void getJoinBanner() {
        // The HTTP service is looked up on every call and cast to HttpClient.
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");

        String url = "https://api.service.example:8443/app/train/banners";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The reply comes back to httpListener tagged JOIN_BANNER; both trailing flags are passed
        // as false.
        httpClient.execute(mActivity, JOIN_BANNER, request, httpListener, false, false);
    }

    /**
     * 获取视频分类
     */
    public void getJoinVideoType() {
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");

        String url = "https://203.0.113.10:8446/public/titok/type/get";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // This follows the same flow as getJoinBanner, but is tagged JOIN_VIDEO_TYPE so that the
        // listener calls setJoinVideoType.
        httpClient.execute(mActivity, JOIN_VIDEO_TYPE, request, httpListener, false, false);
    }
}
