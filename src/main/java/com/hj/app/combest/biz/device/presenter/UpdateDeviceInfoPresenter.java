/*
 * Renames a device and changes its type on the server, reporting the result to an
 * IUpdateDeviceInfoView. updateDeviceInfo checks the name locally, then posts id, product name and
 * type id through the HttpClient from ServiceLocator. The listener answers with setUpdateResult.
 * It passes true and an empty message on status code 0, and false with the server's message
 * otherwise.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.params.UpdateDeviceInfoParams;
import com.hj.app.combest.biz.device.view.IUpdateDeviceInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceInfoPresenter extends BasePresenter<IUpdateDeviceInfoView> {

    /**
     * The only tag this presenter sends; the listener ignores any other value.
     */
    private final int UPDATE_DEVICE_INFO = 0;
    private Activity mActivity;

    public UpdateDeviceInfoPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Null or empty names and names longer than 20 chars are refused with a toast. For example, a
     * 21-char name fails while a 20-char one passes.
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

    public void updateDeviceInfo(int machineId, String productName, int typeId){
        // A refused name returns before any request, so the view gets no setUpdateResult call for
        // it.
        if (!isRightDeviceName(productName)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        UpdateDeviceInfoParams dataParams = new UpdateDeviceInfoParams();
        dataParams.setId(machineId);
        dataParams.setProductName(productName);
        dataParams.setTypeId(typeId);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/machine/update", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(dataParams));
        httpClient.execute(mActivity, UPDATE_DEVICE_INFO, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Non-200 replies are ignored without a callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String json = response.get();
                switch (what){
                    case UPDATE_DEVICE_INFO:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            JSONObject statusObject = new JSONObject(status);
                            int code = statusObject.getInt("code");
                            if (code == 0) {
                                if (mvpView != null) {
                                    mvpView.setUpdateResult(true, "");
                                    // This break leaves the switch early. When mvpView is null,
                                    // the outer break is reached instead, with the same effect.
                                    break;
                                }
                            } else {
                                String message = statusObject.getString("message");
                                if (mvpView != null) {
                                    mvpView.setUpdateResult(false, message);
                                }
                            }
                        } catch (JSONException e) {
                            // A body without status, code or message lands here, and the view is
                            // not told.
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
