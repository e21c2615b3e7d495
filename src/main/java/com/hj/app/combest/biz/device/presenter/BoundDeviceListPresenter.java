/*
 * Fetches device lists from the server and hands them to an IDeviceListView. getBoundDeviceList
 * posts a DeviceListParams carrying a machine type id, while getBraList posts without a body. Both
 * queue on the HttpClient from ServiceLocator under their own request code. For either code the
 * shared listener parses data as a list of Device and delivers it through the same
 * setBoundDeviceList callback, so the view cannot tell which request a list came from.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.params.DeviceListParams;
import com.hj.app.combest.biz.device.view.IDeviceListView;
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
 * 获取绑定设备
 */
public class BoundDeviceListPresenter extends BasePresenter<IDeviceListView> {
    /**
     * Host activity passed to HttpClient with each request.
     */
    private Activity mActivity;

    public BoundDeviceListPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }


    //根据设备类型id获取对应的设备
    private final int GET_BOUND_DEVICE_LIST = 1;

    //获取绑定或授权的设备
    private final int GET_BRA_LIST = 2;

    /**
     * 根据设备类型id获取绑定设备
     */
    public void getBoundDeviceList(int machineTypeId) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        DeviceListParams params = new DeviceListParams();
        // The machine type id is the only filter sent.
        params.setMachineTypeId(machineTypeId);
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/machine/by_type", RequestMethod.POST);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(params));
        mHttpClient.addRequest(mActivity, GET_BOUND_DEVICE_LIST, jsonRequest, httpListener, false, true);
    }


    /**
     * 获取绑定设备
     */
    public void getBraList() {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/machine/bind_or_authorization_machine", RequestMethod.POST);
        // No request body is set for this call.
        mHttpClient.addRequest(mActivity, GET_BRA_LIST, jsonRequest, httpListener, false, true);
    }

    /**
     * One listener is shared by both requests and switches on what.
     */
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Responses other than 200 are skipped without notifying the view.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusJson = jsonObject.getString("status");
                    JSONObject status = new JSONObject(statusJson);
                    int code = status.getInt("code");
                    if (code == 0) {
                        // data is read before the switch for both codes, so a success reply
                        // without data throws JSONException and nothing reaches the view.
                        String data = jsonObject.getString("data");
                        switch (what) {
                            case GET_BOUND_DEVICE_LIST:
                                List<Device> braAuthList = JSON.parseArray(data, Device.class);
                                if (mvpView != null) {
                                    mvpView.setBoundDeviceList(braAuthList);
                                }
                                break;
                            // Same parsing and same view callback as the by-type request.
                            case GET_BRA_LIST:
                                List<Device> braList = JSON.parseArray(data, Device.class);
                                if (mvpView != null) {
                                    mvpView.setBoundDeviceList(braList);
                                }
                                break;

                        }
                    } else {
                        String message = status.getString("message");
                        if (mvpView != null) {
                            mvpView.onError(message, code);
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
