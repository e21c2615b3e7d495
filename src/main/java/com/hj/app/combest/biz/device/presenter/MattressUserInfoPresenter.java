/*
 * Reads and saves the mattress user's adjustment details for one machine. getInfo posts a
 * MattressUserInfoBean that carries only the machine ID. saveInfo posts the caller's bean and logs
 * its JSON form first. Both use the one httpListener and are told apart by the GET and SAVE tags.
 * On code 0, a read gives the view a list of InfoDetail parsed from "data", and a save calls
 * onSuccess. Any other code reports the server message and code for either tag.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressUserInfoPresenter extends BasePresenter<IMattressUserInfoView> {

    /**
     * Tags for the two requests; onSucceed uses them to choose between a parsed list and a plain
     * success callback.
     */
    private final int GET_MATTRESS_USER_INFO = 0x01;
    private final int SAVE_MATTRESS_USER_INFO = 0x02;

    private Activity mActivity;

    public MattressUserInfoPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查询详情
     */
    public void getInfo(int machineId){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/userInfo/get", RequestMethod.POST);

        MattressUserInfoBean infoBean = new MattressUserInfoBean();
        infoBean.setMachineId(machineId);
        request.setDefineRequestBodyForJson(JSON.toJSONString(infoBean));
        httpClient.execute(mActivity,GET_MATTRESS_USER_INFO, request, httpListener, false,true);
    }

    /**
     * 保存调节信息
     */
    public void saveInfo(MattressUserInfoBean infoBean){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/userInfo/save", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(infoBean));
        // The whole request body is written to the log at error level under the tag "request".
        Log.e("request","saveInfo = " + JSON.toJSONString(infoBean));
        httpClient.execute(mActivity,SAVE_MATTRESS_USER_INFO, request, httpListener, false,true);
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
                    // The code is checked before the tag, so both calls share the same error path.
                    if (code == 0) {
                        if (what == GET_MATTRESS_USER_INFO) {
                            String data = jsonObject.getString("data");
                            // "data" is expected to be an array of InfoDetail entries, not a
                            // MattressUserInfoBean.
                            List<MattressUserInfoBean.InfoDetail> infoDetails = JSON.parseArray(data, MattressUserInfoBean.InfoDetail.class);
                            if(mvpView != null){
                                mvpView.setUserInfo(infoDetails);
                            }
                        } else if (what == SAVE_MATTRESS_USER_INFO) {
                            if(mvpView != null){
                                mvpView.onSuccess();
                            }
                        }
                    } else {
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
