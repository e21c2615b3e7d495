/*
 * Sends this device's id and model to the server and tells the attached view when the server
 * accepts them. uploadDeviceInfo builds a DeviceInfoParams, serialises it to a JSON body and hands
 * it to the shared HttpClient with the tag UPLOAD_DEVICE_INFO. httpListener receives the reply.
 * Only an HTTP 200 reply whose nested status object has code 0 reaches the view. Any other code, a
 * parse error or a failed request ends without any view callback.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.params.DeviceInfoParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.DeviceIdUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class DeviceInfoPresenter extends BasePresenter<IMvpView> {

    private Activity mActivity;

    /**
     * Request tag passed to HttpClient.execute and matched again in onSucceed's switch; it is the
     * only tag this presenter sends.
     */
    private final int UPLOAD_DEVICE_INFO = 0b00000000;

    public DeviceInfoPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public void uploadDeviceInfo() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        DeviceInfoParams params = new DeviceInfoParams();
        params.setCode(DeviceIdUtil.getDeviceId(mActivity));
        // The type field is 1 for every upload made through this method.
        params.setType(1);
        params.setModels(DeviceIdUtil.getDeviceModel());
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/app/phone_info", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, UPLOAD_DEVICE_INFO, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case UPLOAD_DEVICE_INFO:
                        try {
                            // The reply's status field is read as a string and parsed a second
                            // time to reach its code.
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            if (code == 0) {
                                // mvpView is null-checked here, so a reply arriving with no view
                                // attached is dropped quietly; a nonzero code also falls through
                                // with no callback.
                                if(null != mvpView) {
                                    mvpView.onSuccess();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
