/*
 * Saves and reads a mattress timing setting, sharing one listener for both calls.
 * addOrUpdateMattressTimingSettings posts the caller's full bean. getMattressTimingSettingsInfo
 * posts a fresh bean carrying only the machine ID. Each call is tagged with its own constant, and
 * onSucceed branches on that tag first and only then on the "status" code. A save reports
 * onSuccess or onError. A read passes the parsed bean to the view on code 0, and otherwise passes
 * null instead of an error.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressTimingSettingsBean;
import com.hj.app.combest.biz.device.view.IMattressTimingView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressTimingSettingsPresenter extends BasePresenter<IMattressTimingView> {

    /**
     * The two tags must stay distinct, because the one httpListener tells the replies apart only
     * by these values.
     */
    private final int ADD_OR_UPDATE_MATTRESS_TIMING_SETTINGS = 0x01;
    private final int GET_MATTRESS_TIMING_SETTINGS = 0x02;

    private Activity mActivity;

    public MattressTimingSettingsPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 新增或修改定时接口
     */
    public void addOrUpdateMattressTimingSettings(MattressTimingSettingsBean bean){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/three_hours/save", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        httpClient.execute(mActivity,ADD_OR_UPDATE_MATTRESS_TIMING_SETTINGS, request, httpListener, false,true);
    }

    /**
     * 查询定时的详情
     */
    public void getMattressTimingSettingsInfo(int machineId){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/three_hours/get", RequestMethod.POST);
        // Only the machine ID is set on this bean, so the rest of the serialised body is the
        // bean's default state.
        MattressTimingSettingsBean bean = new MattressTimingSettingsBean();
        bean.setMachineId(machineId);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        httpClient.execute(mActivity,GET_MATTRESS_TIMING_SETTINGS, request, httpListener, false,true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    JSONObject statusJSONObject = new JSONObject(status);
                    int code = statusJSONObject.getInt("code");
                    if (what == ADD_OR_UPDATE_MATTRESS_TIMING_SETTINGS) {
                        if (code == 0) {
                            if(mvpView != null){
                                mvpView.onSuccess();
                            }
                        } else {
                            String message = statusJSONObject.getString("message");
                            if(mvpView != null){
                                mvpView.onError(message,code);
                            }
                        }
                    } else if (what == GET_MATTRESS_TIMING_SETTINGS) {
                        // On code 0 the "data" object is parsed into the same bean type that was
                        // sent for saving.
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            MattressTimingSettingsBean bean = JSON.parseObject(data,MattressTimingSettingsBean.class);
                            if(mvpView != null){
                                mvpView.setMattressTimingInfo(bean);
                            }
                        } else {
                            String message = statusJSONObject.getString("message");
                            if(mvpView != null){
                                // A failed read gives the view null and no error, so the view has
                                // to treat null as "no setting available".
                                mvpView.setMattressTimingInfo(null);
                            }
                        }
                    } else if (code != 0) {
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
