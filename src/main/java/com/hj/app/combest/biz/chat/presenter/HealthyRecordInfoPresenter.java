/*
 * Fetches and submits a health record over POST and delivers the results to an IHealthyRecordInfo
 * view. getHealthyInfo and submitHealthyInfo each send through the ServiceLocator HttpClient with
 * their own request code, and one shared listener parses every reply. On status code 0, the data
 * field is mapped to a HealthyRecordInfoBean. A fetch then hands that bean to
 * setHealthyRecordInfo, while a submit only calls onSuccess. A nonzero code goes to onError with
 * the server message.
 */
package com.hj.app.combest.biz.chat.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.chat.bean.HealthyRecordInfoBean;
import com.hj.app.combest.biz.chat.view.IHealthyRecordInfo;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyRecordInfoPresenter extends BasePresenter<IHealthyRecordInfo> {
    /**
     * These request codes are echoed back as 'what' and decide which view callback runs.
     */
    private final int GET_HEALTHY_INFO = 1;//获取健康档案
    private final int SUBMIT_HEALTHY_INFO = 2;//提交健康档案

    private Activity mActivity;
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Replies other than HTTP 200 are ignored, so the view hears nothing for them.
            if (response.getHeaders().getResponseCode() == 200) {
                String s = response.get();
                try {
                    JSONObject dataInfo = new JSONObject(s);
                    String status = dataInfo.getString("status");
                    JSONObject dataStatus = new JSONObject(status);
                    int code = dataStatus.getInt("code");
                    if (code == 0) {
                        // data is parsed before branching, so even a submit reply must carry a
                        // data field. If it is absent, getString throws JSONException, the catch
                        // below runs, and no callback is made.
                        HealthyRecordInfoBean healthyRecordInfo = JSON.parseObject(dataInfo.getString("data"), HealthyRecordInfoBean.class);
                        switch (what) {
                            case GET_HEALTHY_INFO:
                                // The view may already be unbound when the reply arrives, so it is
                                // checked for null before use.
                                if (mvpView != null) {

                                    mvpView.setHealthyRecordInfo(healthyRecordInfo);
                                }
                                break;
                            case SUBMIT_HEALTHY_INFO:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;


                        }

                    } else {
                        // For example, code 3 with message "invalid" reaches the view as
                        // onError("invalid", 3).
                        String message = dataStatus.getString("message");
                        if (mvpView != null) {
                            mvpView.onError(message, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onFailed(int what, Response<String> error) {
        }
    };

    public HealthyRecordInfoPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取健康档案
     */
    public void getHealthyInfo() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/im/data/get", RequestMethod.POST);
        // The fetch body is a freshly built bean, so it carries only that class's default field
        // values.
        HealthyRecordInfoBean healthyRecordInfoBean = new HealthyRecordInfoBean();
        request.setDefineRequestBodyForJson(JSON.toJSONString(healthyRecordInfoBean));
        httpClient.send(mActivity, GET_HEALTHY_INFO, request, httpListener, false, true);
    }

    /**
     * 提交健康档案
     */
    public void submitHealthyInfo(HealthyRecordInfoBean healthyRecordInfoBean) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/im/data/add", RequestMethod.POST);
        // The caller's bean is serialized as given; no fields are checked here.
        request.setDefineRequestBodyForJson(JSON.toJSONString(healthyRecordInfoBean));
        httpClient.send(mActivity, SUBMIT_HEALTHY_INFO, request, httpListener, false, true);
    }


}
