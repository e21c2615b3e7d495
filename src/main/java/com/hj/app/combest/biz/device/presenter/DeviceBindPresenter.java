/*
 * Checks a device name locally, then registers the device with the server under that name along
 * with its MAC address, model string and type id. bind validates first and then posts a JSON body
 * through the shared HttpClient. The reply comes back to httpListener, which tells the attached
 * IMvpView whether the server accepted the device.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.params.DeviceBindParams;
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
 * @描述: 绑定设备
 */
public class DeviceBindPresenter extends BasePresenter<IMvpView> {

    /**
     * Request id echoed back as what. It is the only id the listener acts on.
     */
    private final int UPLOAD_DEVICE_INFO = 0;

    private Activity mActivity;

    public DeviceBindPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Precondition: productName must be non-empty and at most 20 characters. Otherwise no request
     * is sent and the view gets no callback; the toast is the only feedback.
     */
    public void bind(String macAddress, String models, String productName, int typeId) {
        if (!isRightDeviceName(productName))
            return;

        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        DeviceBindParams params = new DeviceBindParams();
        params.setMacAddress(macAddress);
        params.setModels(models);
        params.setProductName(productName);
        params.setTypeId(typeId);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/machine/add", RequestMethod.POST);
        // Logs the same JSON text that is set as the body on the next line.
        Log.d("DeviceBindPresenter", "绑定入参:" + JSON.toJSONString(params));
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        client.add(mActivity, UPLOAD_DEVICE_INFO, request, httpListener, false, false);
    }

    /**
     * length() counts UTF-16 chars, so a 20-character Chinese name passes and a 21-character one
     * is rejected. Null and "" both give the "empty" toast.
     */
    private boolean isRightDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            showToast(mActivity, "设备名称不能为空");
            return false;
        }
        if (deviceName.length() > 20) {
            showToast(mActivity, "设备名称长度不能超过20个字");
            return false;
        }
        return true;
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Responses with any code other than 200 are dropped silently.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                if (what == UPLOAD_DEVICE_INFO) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject status = new JSONObject(jsonObject.getString("status"));
                        int code = status.getInt("code");
                        // Code 0 means the server accepted the binding. Any other code reaches
                        // onError along with the server's message.
                        if (code == 0) {
                            //绑定成功
                            if (mvpView != null)
                                mvpView.onSuccess();
                        } else {
                            String msg = status.getString("message");
                            if (mvpView != null)
                                mvpView.onError(msg, code);
                        }
                    } catch (JSONException e) {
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
