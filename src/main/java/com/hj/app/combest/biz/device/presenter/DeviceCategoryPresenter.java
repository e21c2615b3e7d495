/*
 * Fetches two lists from the server, every device type and the devices the user has bound, and
 * hands each to an IUserDeviceView. Both requests share one httpListener, which parses the same
 * status and data envelope for each. It then sends the list to setDeviceCategories or
 * setBoundCategories depending on the request id echoed back as what.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.DeviceCategory;
import com.hj.app.combest.biz.device.view.IUserDeviceView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 设备分类
 */
public class DeviceCategoryPresenter extends BasePresenter<IUserDeviceView> {

    /**
     * Request ids that let the shared listener route each reply to the right view method. They
     * must stay distinct.
     */
    private final int GET_DEVICE_CATEGORY = 0;
    private final int GET_BOUND_DEVICE_CATEGORY = 1;

    private Activity mActivity;

    public DeviceCategoryPresenter(Activity activity){
        this.mActivity = activity;
    }

    /**
     * 获取所有的设备分类
     */
    public void getDeviceCategories(){
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        // No body is set; the request is a bare POST.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/app/machine/type/list", RequestMethod.POST);
        client.add(mActivity, GET_DEVICE_CATEGORY, request, httpListener, false, false);
    }

    /**
     * 获取已绑定的设备
     */
    public void getBoundDeviceCategories(){
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/machine/list", RequestMethod.POST);
        // Same as getDeviceCategories apart from the endpoint, the request id and the last
        // client.add flag, which is true here.
        client.add(mActivity, GET_BOUND_DEVICE_CATEGORY, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed. Other codes reach neither view method.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case GET_DEVICE_CATEGORY:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = new JSONObject(jsonObject.getString("status"));
                            int code = status.getInt("code");
                            // Example: {"status":{"code":0},"data":[…]} yields a list. A non-zero
                            // code sends the server's message and code to onError instead.
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                // data must be a JSON array. Each element becomes a
                                // DeviceCategory, and the bound list below uses the same bean
                                // type.
                                List<DeviceCategory> deviceCategories = JSON.parseArray(data, DeviceCategory.class);
                                // mvpView is used without a null check, so a view must be attached
                                // when the reply arrives.
                                mvpView.setDeviceCategories(deviceCategories);
                            } else {
                                String msg = status.getString("message");
                                mvpView.onError(msg, code);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed. The view gets neither a list nor
                            // an error.
                            e.printStackTrace();
                        }
                        break;

                    case GET_BOUND_DEVICE_CATEGORY:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject status = new JSONObject(jsonObject.getString("status"));
                            int code = status.getInt("code");
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                List<DeviceCategory> deviceCategories = JSON.parseArray(data, DeviceCategory.class);
                                // Sent to setBoundCategories so the view can keep bound devices
                                // apart from the full type list.
                                mvpView.setBoundCategories(deviceCategories);
                            } else {
                                String msg = status.getString("message");
                                mvpView.onError(msg, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }

        // A transport failure produces no view callback for either request.
        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
