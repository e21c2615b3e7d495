/*
 * Saves and loads a mattress's heart-rate warning settings on the server for an
 * IHeartRateWarningView. Both calls post a HeartRateWarningSettingsBean as JSON through the shared
 * HttpClient. httpListener checks the status code once and then branches on the request id echoed
 * back as what: a save reports onSuccess, and a load hands back the parsed settings.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;
import com.hj.app.combest.biz.device.view.IHeartRateWarningView;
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
 * @描述: 设置心率预警
 */
public class HeartRateWarningPresenter extends BasePresenter<IHeartRateWarningView> {

    /**
     * Request ids that select the branch in httpListener. They must stay distinct.
     */
    private final int ADD_OR_UPDATE_HEART_RATE_WARNING = 1;
    private final int GET_HEART_RATE_WARNING_INFO = 2;

    private Activity mActivity;

    public HeartRateWarningPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The whole bean is serialized as the body, so it must already hold the machine id and the
     * thresholds to save.
     */
    public void addOrUpdateHeartRateWarning(HeartRateWarningSettingsBean bean) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/heartbeat_warning/save", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        client.add(mActivity, ADD_OR_UPDATE_HEART_RATE_WARNING, request, httpListener, false, true);
    }

    /**
     * Sends a fresh bean with only machineId set. The parsed settings come back through
     * setHeartRateWarningInfo.
     */
    public void getHeartRateWarningInfo(int macId) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/heartbeat_warning/get", RequestMethod.POST);
        HeartRateWarningSettingsBean bean = new HeartRateWarningSettingsBean();
        bean.setMachineId(macId);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        client.add(mActivity, GET_HEART_RATE_WARNING_INFO, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed. Other codes reach neither view method.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = new JSONObject(jsonObject.getString("status"));
                    int code = status.getInt("code");
                    // The status code is checked before the request id, so a reply with an unknown
                    // what and code 0 falls through the switch and does nothing.
                    if (code == 0) {
                        switch (what) {
                            case ADD_OR_UPDATE_HEART_RATE_WARNING:
                                if (mvpView != null)
                                    mvpView.onSuccess();
                                break;

                            case GET_HEART_RATE_WARNING_INFO:
                                // data is parsed into a HeartRateWarningSettingsBean and passed to
                                // the view.
                                String bean = jsonObject.getString("data");
                                HeartRateWarningSettingsBean heartRateWarningSettingsBean = JSON.parseObject(bean, HeartRateWarningSettingsBean.class);
                                if (mvpView != null)
                                    mvpView.setHeartRateWarningInfo(heartRateWarningSettingsBean);
                                break;
                        }
                    } else {
                        String msg = status.getString("message");
                        if (mvpView != null) {
                            // A failed load hands the view null instead of an error, so
                            // setHeartRateWarningInfo must accept null. A failed save goes to
                            // onError with the server's code.
                            if (what == GET_HEART_RATE_WARNING_INFO) {
                                mvpView.setHeartRateWarningInfo(null);
                            } else {
                                mvpView.onError(msg, code);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, and the view gets no callback.
                    e.printStackTrace();
                }
            }
        }

        // A transport failure produces no view callback for either request.
        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

}
