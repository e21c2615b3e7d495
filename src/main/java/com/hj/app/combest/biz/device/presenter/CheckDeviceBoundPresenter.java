/*
 * Sends device lookups to the server and routes each JSON reply back to an ICheckBindView. One
 * public method asks whether a MAC address is already bound. Four others fetch device details by
 * number for different kinds of device, and they differ only in endpoint and request id. Every
 * request goes through the HttpClient from ServiceLocator with the shared httpListener, which uses
 * the request id it gets back as what to choose how to handle the reply. A reply reaches the view
 * only when its HTTP code is 200, as either parsed data or onError with a message and code.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;
import com.hj.app.combest.biz.device.params.BraInfoParams;
import com.hj.app.combest.biz.device.params.CheckDeviceBoundParams;
import com.hj.app.combest.biz.device.view.ICheckBindView;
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
 * @描述: 根据MAC地址检查设备是否已绑定过
 */
public class CheckDeviceBoundPresenter extends BasePresenter<ICheckBindView> {

    //根据MAC地址查询设备绑定状态失败
    public static final int GET_BIND_STATE_FAIL = -10;
    //获取设备信息失败
    public static final int GET_DEVICE_INFO_FAIL = -20;

    //无法获取设备绑定类型
    public static final int BIND_TYPE_ERROR = 4017;

    /**
     * Passed as the first argument of every client.add call and kept for the whole life of the
     * presenter.
     */
    private Activity mActivity;

    /**
     * Request ids handed to client.add and echoed back as what in httpListener. They must stay
     * distinct within this class, because the switch in onSucceed picks its branch by them.
     */
    private final int CHECK_DEVICE_BOUND = 0;
    private final int GET_DEVICE_INFO_BY_NO = 1;
    private final int GET_MATTRESS_INFO_BY_NO = 2;
    private final int GET_AIR_PURIFIER_INFO_BY_NO = 3;
    private final int GET_ELECTRIC_BED_INFO_BY_NO = 4;

    public CheckDeviceBoundPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查询设备绑定标志
     */
    public void checkDeviceBound(String macAddress) {
        // 此处传入的参数为"mac 地址"
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        // The body carries only the MAC address, serialized with fastjson into the JSON body set
        // below.
        CheckDeviceBoundParams params = new CheckDeviceBoundParams();
        params.setMacAddress(macAddress);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/machine/check_bound", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // The call returns at once; the reply arrives later in httpListener with what equal to
        // CHECK_DEVICE_BOUND.
        client.add(mActivity, CHECK_DEVICE_BOUND, request, httpListener, false, false);
    }

    /**
     * 通过设备的编号去获取该设备的信息
     */
    public void getDeviceInfoByNo(String no) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        // All four number lookups wrap the device number in BraInfoParams the same way, so the
        // request body has the same shape for each.
        BraInfoParams braInfoParams = new BraInfoParams(no);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/scan_machine/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(braInfoParams));
        client.add(mActivity, GET_DEVICE_INFO_BY_NO, request, httpListener, false, false);
    }

    /**
     * 获取床垫的相关设备信息
     */
    public void getMattressInfoByNo(String no) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        BraInfoParams braInfoParams = new BraInfoParams(no);
        // Same request as getDeviceInfoByNo, sent to a different endpoint and tagged with
        // GET_MATTRESS_INFO_BY_NO.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/scan_bed_machine/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(braInfoParams));
        client.add(mActivity, GET_MATTRESS_INFO_BY_NO, request, httpListener, false, false);
    }

    /**
     * 获取净化器的相关设备信息
     */
    public void getAirPurifierInfoByNo(String no) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        BraInfoParams braInfoParams = new BraInfoParams(no);
        // Same request shape again, tagged GET_AIR_PURIFIER_INFO_BY_NO so the listener can tell it
        // apart.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/scan_air_machine/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(braInfoParams));
        client.add(mActivity, GET_AIR_PURIFIER_INFO_BY_NO, request, httpListener, false, false);
    }

    /**
     * 获取电动床的相关设备信息
     */
    public void getElectricBedInfoByNo(String no) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        BraInfoParams braInfoParams = new BraInfoParams(no);
        // Same request shape again, tagged GET_ELECTRIC_BED_INFO_BY_NO.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/scan_auto_mattress/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(braInfoParams));
        client.add(mActivity, GET_ELECTRIC_BED_INFO_BY_NO, request, httpListener, false, false);
    }

    /**
     * 请求回调
     */
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed. Any other status code that reaches onSucceed is dropped
            // without telling the view.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is read as text and parsed again, so this works whether the server
                    // sends it as a nested object or as a JSON string.
                    JSONObject status = new JSONObject(jsonObject.getString("status"));
                    // A missing or non-numeric code throws JSONException, which skips the switch
                    // and lands in the catch below.
                    int code = status.getInt("code");
                    switch (what) {
                        case CHECK_DEVICE_BOUND:
                            // Example: a body of {"status":{"code":0},"data":"…"} sends the raw
                            // data text to setBindUserInfo. A code such as 4017, which equals
                            // BIND_TYPE_ERROR, skips this branch.
                            if (code == 0) {
                                // data is passed on as raw JSON text. The view is left to
                                // interpret it.
                                String data = jsonObject.getString("data");
                                if (mvpView != null)
                                    mvpView.setBindUserInfo(data);
                            } else {
                                // The server's own message and code go to the view unchanged, so
                                // for example 4017 arrives as 4017.
                                String msg = status.getString("message");
                                if (mvpView != null)
                                    mvpView.onError(msg, code);
                            }
                            break;

                        case GET_DEVICE_INFO_BY_NO:
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                //通过设备编号获取设备信息成功
                                DeviceMacNoBean deviceAddressBean = JSON.parseObject(data, DeviceMacNoBean.class);
                                if (mvpView != null)
                                    mvpView.setDeviceInfo(deviceAddressBean);
                            } else {
                                // The server's message is kept, but its code is replaced by
                                // GET_DEVICE_INFO_FAIL (-20). The view sees one fixed failure code
                                // for every number lookup.
                                String msg = status.getString("message");
                                if (mvpView != null)
                                    mvpView.onError(msg, GET_DEVICE_INFO_FAIL);
                            }
                            break;

                        // Handled the same way as GET_DEVICE_INFO_BY_NO. Every device kind is
                        // parsed into the same DeviceMacNoBean and goes to setDeviceInfo.
                        case GET_MATTRESS_INFO_BY_NO:
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                //通过设备编号获取设备信息成功
                                DeviceMacNoBean deviceAddressBean = JSON.parseObject(data, DeviceMacNoBean.class);
                                if (mvpView != null)
                                    mvpView.setDeviceInfo(deviceAddressBean);
                            } else {
                                String msg = status.getString("message");
                                if (mvpView != null)
                                    mvpView.onError(msg, GET_DEVICE_INFO_FAIL);
                            }
                            break;

                        case GET_AIR_PURIFIER_INFO_BY_NO:
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                //通过设备编号获取设备信息成功
                                DeviceMacNoBean deviceAddressBean = JSON.parseObject(data, DeviceMacNoBean.class);
                                if (mvpView != null)
                                    mvpView.setDeviceInfo(deviceAddressBean);
                            } else {
                                String msg = status.getString("message");
                                if (mvpView != null)
                                    mvpView.onError(msg, GET_DEVICE_INFO_FAIL);
                            }
                            break;

                        case GET_ELECTRIC_BED_INFO_BY_NO:
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                //通过设备编号获取设备信息成功
                                DeviceMacNoBean deviceAddressBean = JSON.parseObject(data, DeviceMacNoBean.class);
                                if (mvpView != null)
                                    mvpView.setDeviceInfo(deviceAddressBean);
                            } else {
                                String msg = status.getString("message");
                                if (mvpView != null)
                                    mvpView.onError(msg, GET_DEVICE_INFO_FAIL);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed is only printed. The view gets no callback for
                    // it.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure for any of the five request kinds, the number lookups included,
            // is reported as GET_BIND_STATE_FAIL (-10) with an empty message.
            if (mvpView != null)
                mvpView.onError("", GET_BIND_STATE_FAIL);
        }
    };
}
