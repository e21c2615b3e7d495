/*
 * Asks the server to unbind the device with a given MAC address and reports the outcome to an
 * IMvpView. unbind posts a JSON body with the shared HttpClient, and httpListener reads the status
 * code from the reply to call onSuccess or onError.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.params.DeviceUnbindParams;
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
 * @描述: 解绑
 */
public class DeviceUnbindPresenter extends BasePresenter<IMvpView> {

    /**
     * Request id echoed back as what. The listener ignores replies carrying any other id.
     */
    private final int UNBIND_DEVICE = 0;

    private Activity mActivity;

    public DeviceUnbindPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null or empty MAC address returns at once, with no request, toast or view callback.
     */
    public void unbind(String macAddress) {
        if (TextUtils.isEmpty(macAddress))
            return;

        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        DeviceUnbindParams params = new DeviceUnbindParams();
        params.setMacAddress(macAddress);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/machine/unbind", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // The reply arrives later in httpListener tagged UNBIND_DEVICE.
        client.add(mActivity, UNBIND_DEVICE, request, httpListener, false, false);
    }


    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed. Other codes are dropped without telling the view.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                if (what == UNBIND_DEVICE) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject status = new JSONObject(jsonObject.getString("status"));
                        int code = status.getInt("code");
                        // Code 0 means the unbind succeeded. Any other code goes to onError with
                        // the server's message.
                        if (code == 0) {
                            // mvpView is not null-checked here, so a view must still be attached
                            // when the reply comes back.
                            mvpView.onSuccess();
                        } else {
                            String msg = status.getString("message");
                            mvpView.onError(msg, code);
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed is only printed, and the view is not told.
                        e.printStackTrace();
                    }
                }
            }
        }

        // A transport failure produces no view callback.
        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
