/*
 * Adds, updates and fetches the user profile stored for a machine, and reports to an
 * IBraUserInfoView. add and update send the caller's BraUserInfoBean as given, while getInfo
 * builds a new bean with only machineId set. All three queue on the HttpClient from ServiceLocator
 * under their own request code. The listener switches on that code: add and update both end in
 * onSuccess, and fetch parses data into a bean for setInfo. A non-zero status on a fetch becomes
 * setInfo(null) instead of onError.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.BraUserInfoBean;
import com.hj.app.combest.biz.device.view.IBraUserInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内衣用户信息
 */
public class BraUserInfoPresenter extends BasePresenter<IBraUserInfoView> {
    /**
     * Host activity passed to HttpClient with every request.
     */
    private Activity mActivity;

    public BraUserInfoPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //保存内衣用户信息
    private final int ADD_BRA_USER_INFO = 1;

    //获取内衣用户信息
    private final int GET_BRA_USER_INFO = 2;

    //更新内衣用户信息
    private final int UPDATE_BRA_USER_INFO = 3;

    /**
     * 保存内衣用户信息
     */
    public void addInfo(BraUserInfoBean braUserInfoBean) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/userdata/add", RequestMethod.POST);
        // The caller's bean is serialized with whatever fields it currently holds.
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(braUserInfoBean));
        mHttpClient.addRequest(mActivity, ADD_BRA_USER_INFO, jsonRequest, httpListener, false, true);
    }

    /**
     * 更新内衣用户信息
     */
    public void updateInfo(BraUserInfoBean braUserInfoBean) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/userdata/update", RequestMethod.POST);
        // Update sends the whole bean the same way as add, and only the endpoint and the request
        // code differ.
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(braUserInfoBean));
        mHttpClient.addRequest(mActivity, UPDATE_BRA_USER_INFO, jsonRequest, httpListener, false, true);
    }

    /**
     * 获取内衣用户信息
     */
    public void getInfo(int machineId) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/userdata/get", RequestMethod.POST);
        // A new bean with only machineId set serves as the lookup key.
        BraUserInfoBean info = new BraUserInfoBean();
        info.setMachineId(machineId);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(info));
        mHttpClient.addRequest(mActivity, GET_BRA_USER_INFO, jsonRequest, httpListener, false, true);
    }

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
                    if (code == 0) {
                        switch (what) {
                            case ADD_BRA_USER_INFO:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                            // Add and update share onSuccess, and neither reads data.
                            case UPDATE_BRA_USER_INFO:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                            case GET_BRA_USER_INFO:
                                String infoJson = jsonObject.getString("data");
                                // data holds a single object that is mapped onto BraUserInfoBean.
                                BraUserInfoBean infoBean = JSON.parseObject(infoJson, BraUserInfoBean.class);
                                if (mvpView != null) {
                                    mvpView.setInfo(infoBean);
                                }
                                break;
                        }
                    } else {
                        String message = status.getString("message");
                        if (mvpView != null) {
                            // For a fetch, any non-zero code becomes setInfo(null) and the message
                            // is discarded. For example, code 1 on GET_BRA_USER_INFO gives
                            // setInfo(null), while the same code on an add goes to
                            // onError(message, 1).
                            if (what == GET_BRA_USER_INFO) {
                                mvpView.setInfo(null);
                            } else {
                                mvpView.onError(message, code);
                            }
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
