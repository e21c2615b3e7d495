/*
 * Loads the user profiles for a consultation chat and passes them to an IJChatUserInfo view.
 * getUserInfo asks for the current user with no body, while getTargetUserInfo posts the other
 * party's address. Both go through the shared HttpClient with distinct request codes. The single
 * listener parses every reply and maps data to a JChatUserInfoBean on code 0. The request code,
 * not arrival order, decides whether setUserInfo or setTargetUserInfo receives the bean.
 */
package com.hj.app.combest.biz.chat.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.chat.bean.JChatUserInfoBean;
import com.hj.app.combest.biz.chat.params.DoctorInfoParams;
import com.hj.app.combest.biz.chat.view.IJChatUserInfo;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JChatUserInfoPresenter extends BasePresenter<IJChatUserInfo> {
    /**
     * These codes travel with each request and select the matching view setter in the listener.
     */
    private final int GET_USER_INFO = 1;//获取咨询会话的用户信息
    private final int GET_TARGET_USER_INFO = 2;//获取咨询会话目标用户信息


    private Activity mActivity;
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 replies are parsed; other statuses produce no callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String s = response.get();
                try {
                    JSONObject dataInfo = new JSONObject(s);
                    String status = dataInfo.getString("status");
                    JSONObject dataStatus = new JSONObject(status);
                    int code = dataStatus.getInt("code");
                    if (code == 0) {
                        // Both requests yield the same bean type, so data is parsed once before
                        // branching on the request code.
                        JChatUserInfoBean jChatUserInfo = JSON.parseObject(dataInfo.getString("data"), JChatUserInfoBean.class);
                        switch (what) {
                            case GET_USER_INFO:
                                // The view may have been unbound before the reply arrives, hence
                                // the null check.
                                if (mvpView != null) {
                                    mvpView.setUserInfo(jChatUserInfo);
                                }
                                break;
                            case GET_TARGET_USER_INFO:
                                if (mvpView != null) {
                                    mvpView.setTargetUserInfo(jChatUserInfo);
                                }
                                break;

                        }

                    } else {
                        // A nonzero code must carry a message; without one, getString throws and
                        // the catch path skips every callback.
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

    public JChatUserInfoPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取咨询会话目标用户
     */
    public void getTargetUserInfo(String ip) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/im/user/getChatIm", RequestMethod.POST);
        // The address is placed in a DoctorInfoParams body as its ip field and serialized by
        // fastjson.
        DoctorInfoParams doctorInfoParams = new DoctorInfoParams();
        doctorInfoParams.setIp(ip);
        request.setDefineRequestBodyForJson(JSON.toJSONString(doctorInfoParams));
        httpClient.send(mActivity, GET_TARGET_USER_INFO, request, httpListener, false, true);
    }

    /**
     * 获取咨询会话用户
     */
    public void getUserInfo() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // The current-user lookup sends no body.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/im/user/getIm", RequestMethod.POST);
        httpClient.send(mActivity, GET_USER_INFO, request, httpListener, false, false);
    }


}
