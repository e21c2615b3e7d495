/*
 * Asks the server whether one mattress device is online and hands the parsed answer to the
 * attached view. getDeviceNetworkState wraps the device ID in a MattressNetworkStateInfo,
 * serialises it with fastjson as the JSON body of a POST, and passes it to the shared HttpClient
 * tagged with GET_MATTRESS_NETWORK_STATE. The reply goes to httpListener. It unpacks a "status"
 * object and, when its code is 0, parses "data" back into the same bean type for the view. Any
 * other code goes to onError.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressNetworkStateInfo;
import com.hj.app.combest.biz.device.view.IMattressNetworkView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressNetworkStatePresenter extends BasePresenter<IMattressNetworkView> {

    /**
     * Request tag passed to execute and checked again in onSucceed to know which call a reply
     * belongs to.
     */
    private final int GET_MATTRESS_NETWORK_STATE = 0x01;

    private Activity mActivity;

    public MattressNetworkStatePresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取床垫设备无线网络状态（是否在线）
     */
    public void getDeviceNetworkState(String DeviceID){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");

        // The same bean type serves as the request body (only the device ID set) and as the parsed
        // reply.
        MattressNetworkStateInfo mattressNetworkStateInfo = new MattressNetworkStateInfo();
        mattressNetworkStateInfo.setDevID(DeviceID);

        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/getDeviceNetworkState", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(mattressNetworkStateInfo));
        httpClient.execute(mActivity,GET_MATTRESS_NETWORK_STATE, request, httpListener, false,false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is examined; any other status returns without calling the view.
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "status" is read as text and parsed again as its own object to reach "code"
                    // and "message".
                    String status = jsonObject.getString("status");
                    JSONObject statusJSONObject = new JSONObject(status);
                    int code = statusJSONObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        MattressNetworkStateInfo info = JSON.parseObject(data,MattressNetworkStateInfo.class);
                        // On a code-0 reply the view is updated only when the tag matches and a
                        // view is still attached, because mvpView is null once detached.
                        if (what == GET_MATTRESS_NETWORK_STATE && mvpView != null) {
                            mvpView.setNetworkInfo(info);
                        }
                    } else {
                        // A non-zero code forwards the server's message and that same code,
                        // whatever the request tag was.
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
