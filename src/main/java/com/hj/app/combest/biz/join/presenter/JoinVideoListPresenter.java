/*
 * Loads one page of join videos. getJoinVideoList builds a JSON body from the type id, user id,
 * page and page size, then POSTs it through the HttpClient from ServiceLocator. It also stores the
 * page size so that the shared listener can later judge whether the reply was the last page. On a
 * 200 reply with status code 0, the "data" array becomes JoinVideoBean items for setVideoList, and
 * an empty or null list becomes onError("", 0). Nonzero codes send the server message to onError.
 */
package com.hj.app.combest.biz.join.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;
import com.hj.app.combest.biz.join.params.JoinVideoListParams;
import com.hj.app.combest.biz.join.view.IJoinVideoListView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinVideoListPresenter extends BasePresenter<IJoinVideoListView> {
    private final int JOIN_VIDEO_LIST = 0;
    private HttpListener<String> httpListener;

    private Activity mActivity;
    /**
     * This is written by each getJoinVideoList call and read when the reply arrives, so a newer
     * call overwrites the value used to judge any earlier reply still pending.
     */
    private int pageSize;

    public JoinVideoListPresenter(Activity mActivity) {
        this.mActivity = mActivity;
        httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject obj = new JSONObject(result);
                        String statusJson = obj.getString("status");
                        JSONObject json = new JSONObject(statusJson);
                        int code = json.getInt("code");

                        if (code == 0) {
                            String data = obj.getString("data");
                            switch (what) {
                                case JOIN_VIDEO_LIST:
                                    List<JoinVideoBean> list = JSON.parseArray(data, JoinVideoBean.class);
                                    // With no attached view the reply is discarded.
                                    if (mvpView == null) {
                                        break;
                                    }
                                    // An empty result reports onError with code 0, a code that
                                    // successful server replies never pass on; otherwise, with
                                    // pageSize 10, 7 items give isLast true and 10 items give
                                    // false.
                                    if (list == null || "[]".equals(list.toString()) || "".equals(list.toString())) {
                                        mvpView.onError("", 0);
                                    } else {
                                        // a page shorter than pageSize is the last one
                                        mvpView.setVideoList(list, list.size() < pageSize);
                                    }
                                    break;
                            }
                        } else {
                            // Any nonzero server code forwards that server's message and the code
                            // itself to the view.
                            String message = json.getString("message");
                            if (mvpView != null) {
                                mvpView.onError(message, code);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON only prints a stack trace, so the view keeps waiting with
                        // no callback.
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
     * 获取加入页视频列表
     */
    public void getJoinVideoList(int page, int pageSize, Long titokTypeId, Long userId, boolean isLogin) {
        // This is stored before the request is sent so that the listener can compare the returned
        // count with the requested limit.
        this.pageSize = pageSize;
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        JoinVideoListParams params = new JoinVideoListParams();
        params.setTitokTypeId(titokTypeId);
        params.setUserId(userId);
        // The same pageSize is sent as limit, which is why a full page is exactly pageSize items.
        params.setLimit(pageSize);
        params.setPage(page);

        String url = "https://203.0.113.10:8446/public/titok/video/list";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The params object is serialized with fastjson into the POST body.
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));

        // isLogin is passed through as the last flag of execute, and the reply arrives at
        // httpListener tagged JOIN_VIDEO_LIST.
        httpClient.execute(mActivity, JOIN_VIDEO_LIST, request, httpListener, false, isLogin);
    }
}
