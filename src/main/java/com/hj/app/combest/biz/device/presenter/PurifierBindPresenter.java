/*
 * Binds and unbinds an air purifier over HTTP and reports the outcome to a plain IMvpView. bind
 * first checks the product name locally and stops with a toast if the check fails, while unbind
 * sends only the mac address. Both post through the HttpClient from ServiceLocator and share one
 * listener. That listener treats the two tags alike: status code 0 calls onSuccess, and any other
 * code calls onError with the server's message.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.params.DeviceBindParams;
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

public class PurifierBindPresenter extends BasePresenter<IMvpView> {

    private Activity mActivity;
    /**
     * Tags for the shared listener. Both reach the same branch, so the view cannot tell a bind
     * reply from an unbind one.
     */
    private final int PURIFIER_BIND = 1;
    private final int PURIFIER_UNBIND = 2;

    public PurifierBindPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * TextUtils.isEmpty rejects null as well as an empty name. Length counts UTF-16 chars, so a
     * 20-char name passes and a 21-char one is refused. Each refusal shows its own toast, and no
     * request is made.
     */
    private boolean isRightDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToast(mActivity, "设备名称不能为空");
            return false;
        } else if (name.length() > 20) {
            showToast(mActivity, "设备名称长度不能超过20个字");
            return false;
        }
        return true;
    }

    public void bind(String macAddress, String models, String productName, int typeId){
        if (!isRightDeviceName(productName)) {
            return;
        }
        // Only the name has been checked; macAddress, models and typeId are sent unchecked.
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        DeviceBindParams params = new DeviceBindParams();
        params.setMacAddress(macAddress);
        params.setModels(models);
        params.setProductName( productName);
        params.setTypeId(typeId);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/air_cleaner/change_bind", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, PURIFIER_BIND, request, httpListener, false, false);
    }

    public void unbind(String macAddress){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        DeviceUnbindParams params = new DeviceUnbindParams();
        params.setMacAddress(macAddress);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/air_cleaner/unbind", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, PURIFIER_UNBIND, request, httpListener, false, false);
    }


    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Non-200 replies and bodies that fail to parse produce no callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String json = response.get();
                switch (what){
                    case PURIFIER_BIND:
                    case PURIFIER_UNBIND:
                        try {
                            // status is parsed again from its text form, and its code alone
                            // decides between onSuccess and onError.
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            JSONObject statusObject = new JSONObject(status);
                            int code = statusObject.getInt("code");
                            if (code == 0) {
                                if (mvpView != null){
                                    mvpView.onSuccess();
                                }
                            } else {
                                String message = statusObject.getString("message");
                                if (mvpView != null){
                                    mvpView.onError(message, code);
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
