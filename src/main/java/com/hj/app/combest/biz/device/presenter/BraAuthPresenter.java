/*
 * Manages which phone numbers are authorized on a device identified by MAC address: grant, revoke
 * and list. Each method fills a BraAuthParams, serializes it as the POST body and queues it on the
 * HttpClient from ServiceLocator with a request code. The shared listener switches on that code.
 * For a list request it parses data into UserInfoBean objects, and for the other two it only
 * signals success. Grant and revoke both end in the same onSuccess callback, so a view that issues
 * both has to track which one it sent last.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.params.BraAuthParams;
import com.hj.app.combest.biz.device.view.IBraAuthView;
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

/**
 * 内衣授权管理
 */
public class BraAuthPresenter extends BasePresenter<IBraAuthView> {
    /**
     * Host activity passed to HttpClient with each request.
     */
    private Activity mActivity;

    public BraAuthPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //获取授权用户列表
    private final int BRA_AUTH_USER_LIST = 0;

    //绑定授权
    private final int BRA_AUTH = 1;

    //取消绑定授权
    private final int BRA_CANCEL_AUTH = 2;


    /**
     * 授权
     */
    public void braAuth(String macAddress,String phone){
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/machine/bind_authorization", RequestMethod.POST);
        BraAuthParams params = new BraAuthParams();
        params.setMacAddress(macAddress);
        params.setPhone(phone);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // The literal 1 equals BRA_AUTH, so this reply is handled by the BRA_AUTH branch.
        mHttpClient.addRequest(mActivity, 1,jsonRequest,httpListener, false, true);
    }

    /**
     * 取消授权
     */
    public void braCancelAuth(String macAddress,String phone){
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/machine/unbind_authorization", RequestMethod.POST);
        BraAuthParams params = new BraAuthParams();
        params.setMacAddress(macAddress);
        params.setPhone(phone);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(params));
        mHttpClient.addRequest(mActivity, BRA_CANCEL_AUTH,jsonRequest,httpListener, false, true);
    }

    /**
     * 获取内衣授权列表
     */
    public void getAuthUserList(String macAddress) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/machine/authorization_list", RequestMethod.POST);
        BraAuthParams params = new BraAuthParams();
        // Only the MAC address is sent here, and phone stays unset.
        params.setMacAddress(macAddress);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(params));
        mHttpClient.addRequest(mActivity, BRA_AUTH_USER_LIST,jsonRequest,httpListener, false, true);
    }


    /**
     * A single listener serves the grant, revoke and list requests.
     */
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 responses are parsed.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusJson = jsonObject.getString("status");
                    JSONObject status = new JSONObject(statusJson);
                    int code = status.getInt("code");
                    // Code 0 is success, and any other code is passed to onError along with
                    // status.message.
                    if (code == 0) {
                        switch (what) {
                            case BRA_AUTH_USER_LIST:
                                String data = jsonObject.getString("data");
                                // data is expected to be an array. For example, [] gives an empty
                                // list and [{...}] gives one UserInfoBean.
                                List<UserInfoBean> braAuthList = JSON.parseArray(data,UserInfoBean.class);
                                if (mvpView != null) {
                                    mvpView.setUserList(braAuthList);
                                }
                                break;
                            // Revoke and grant share the onSuccess callback, and neither reads
                            // data.
                            case BRA_CANCEL_AUTH:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                            case BRA_AUTH:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                        }
                    } else {
                        String message = status.getString("message");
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
        public void onFailed(int what, Response<String> response) {

        }

    };

}
