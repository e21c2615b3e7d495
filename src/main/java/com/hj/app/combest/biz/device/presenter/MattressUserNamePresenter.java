/*
 * Fetches the display name stored for a mattress device. getUserName reuses
 * MattressSleepReportParams as the POST body with only the device ID set, and sends it through the
 * shared HttpClient under GET_MATTRESS_USER_NAME. httpListener reads the reply's "status" code. On
 * 0 it parses "data" into a MattressUserNameBean and passes only its name to the view, and on any
 * other code it forwards the server message and code.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressUserNameBean;
import com.hj.app.combest.biz.device.params.MattressSleepReportParams;
import com.hj.app.combest.biz.device.view.IMattressUserNameView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressUserNamePresenter extends BasePresenter<IMattressUserNameView> {

    /**
     * Tag checked in onSucceed to recognise the name reply.
     */
    private final int GET_MATTRESS_USER_NAME = 0x01;

    private Activity mActivity;

    public MattressUserNamePresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取床垫用户名称
     */
    public void getUserName(String deviceID){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/getName",RequestMethod.POST);
        // The sleep-report params class is used only as a holder for the device ID; its day field
        // is never set here.
        MattressSleepReportParams params = new MattressSleepReportParams();
        params.setDevID(deviceID);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // Same flag pair as the network-state request: both false.
        httpClient.execute(mActivity,GET_MATTRESS_USER_NAME, request, httpListener, false,false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    JSONObject statusJSONObject = new JSONObject(status);
                    int code = statusJSONObject.getInt("code");
                    if (code == 0) {
                        if (what == GET_MATTRESS_USER_NAME) {
                            String data = jsonObject.getString("data");
                            MattressUserNameBean bean = JSON.parseObject(data,MattressUserNameBean.class);
                            // The bean is checked for null before its name is read, so a reply
                            // with no usable "data" object is skipped quietly.
                            if(mvpView != null && bean != null){
                                mvpView.setUserName(bean.getName());
                            }
                        }
                    } else {
                        String message = statusJSONObject.getString("message");
                        if(mvpView != null){
                            mvpView.onError(message,code);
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
