/*
 * Reads and saves bed-exit warning settings for a mattress, reporting to an ISafeWatchView. Both
 * calls post a HeartRateWarningSettingsBean as JSON through the HttpClient from ServiceLocator.
 * The query sends a bean holding only the machine id, while the save sends the bean the caller
 * filled. A failed query passes null to onSafeWatchInfoListener instead of calling onError, so
 * that callback must accept null.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.view.ISafeWatchView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeWatchSetPresenter extends BasePresenter<ISafeWatchView> {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;

    /**
     * Tags that the shared listener switches on to pick the view callback.
     */
    private final int QUERY = 1;
    private final int SAVE = 2;

    public SafeWatchSetPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 查询安全看护信息
     */
    public void querySafeWatchInfo(int mid) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/outbed_warning/get", RequestMethod.POST);
        // A fresh bean with only the machine id set serves as the query body; its other fields
        // stay at their defaults.
        HeartRateWarningSettingsBean params = new HeartRateWarningSettingsBean();
        params.setMachineId(mid);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, QUERY, request, httpListener, false, true);
        // The body is logged after execute is called, and is serialized a second time for the log.
        Log.d(TAG, "入参:" + JSON.toJSONString(params));
    }


    /**
     * 保存安全看护信息
     */
    public void saveSafeWatchInfo(HeartRateWarningSettingsBean data) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/outbed_warning/save", RequestMethod.POST);
        // The caller's bean is sent whole, so every field it holds goes to the server.
        request.setDefineRequestBodyForJson(JSON.toJSONString(data));
        httpClient.execute(mActivity, SAVE, request, httpListener, false, true);
        Log.d(TAG, "入参:" + JSON.toJSONString(data));
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String json = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("status");
                    JSONObject statusObject = new JSONObject(status);
                    int code = statusObject.getInt("code");
                    if (code == 0) {
                        switch (what) {
                            case QUERY:
                                // data is parsed straight into the same bean type that the query
                                // sent.
                                HeartRateWarningSettingsBean bean = JSON.parseObject(jsonObject.getString("data"), HeartRateWarningSettingsBean.class);
                                if (mvpView != null) {
                                    mvpView.onSafeWatchInfoListener(bean);
                                }
                                break;
                            case SAVE:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                        }
                    } else {
                        String message = statusObject.getString("message");
                        if (mvpView != null) {
                            // A query failure drops the message and code and reports null. A save
                            // failure reports both through onError.
                            if (what == QUERY) {
                                mvpView.onSafeWatchInfoListener(null);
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
