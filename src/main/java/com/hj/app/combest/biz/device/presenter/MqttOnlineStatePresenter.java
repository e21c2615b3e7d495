/*
 * Asks the server whether a device is online over MQTT, identified by product key and MAC address.
 * getMqttOnlineState builds its JSON body directly as a fastjson JSONObject, not as a bean, and
 * sends it as a POST tagged with the literal 1. httpListener parses the reply with fastjson. On
 * status code 0 it turns "data" into a MqttOnlineStateBean for the view, and on any other code it
 * forwards the message and code to onError.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

public class MqttOnlineStatePresenter extends BasePresenter<IMqttOnlineStateView> {

    private Activity mActivity;

    public MqttOnlineStatePresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查询设备MQTT在线状态
     */
    public void getMqttOnlineState(String productKey, String macAddress){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        // Both keys are always written, whatever values the caller passes.
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("productKey", productKey);
        params.put("macAddress", macAddress);

        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/iot/client/getStatus", RequestMethod.POST);
        request.setDefineRequestBodyForJson(params.toJSONString());
        // The tag is the bare number 1, and onSucceed compares against the same literal, so the
        // two must change together.
        httpClient.execute(mActivity,1, request, httpListener, false,false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                String result = response.get();
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    // "status" is read directly as a nested object here, with no round trip
                    // through text as in the org.json presenters.
                    com.alibaba.fastjson.JSONObject statusJson = jsonObject.getJSONObject("status");
                    // getInteger returns a boxed value that is unboxed into int for the
                    // comparisons below.
                    int code = statusJson.getInteger("code");
                    if (code == 0) {
                        if (what == 1) {
                            String data = jsonObject.getString("data");
                            MqttOnlineStateBean bean = JSON.parseObject(data, MqttOnlineStateBean.class);
                            if(mvpView != null){
                                mvpView.onMqttOnlineStateListener(bean);
                            }
                        }
                    } else {
                        String message = statusJson.getString("message");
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
