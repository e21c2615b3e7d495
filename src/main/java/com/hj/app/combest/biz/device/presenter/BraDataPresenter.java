/*
 * Uploads a list of use records for one device and passes the server's reply text to an
 * IBraDataView. uploadData wraps the machine id and the records in a BraRecordListParams,
 * serializes it as the POST body and queues it on the HttpClient from ServiceLocator. The listener
 * checks status.code, and on 0 it forwards the data field unparsed through setBraReport. Any other
 * code goes to onError.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.params.BraRecordListParams;
import com.hj.app.combest.biz.device.view.IBraDataView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.device.bra.UseRecord;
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
 * 内衣上传联网数据
 */
public class BraDataPresenter extends BasePresenter<IBraDataView>{
    /**
     * Host activity passed to HttpClient with the upload request.
     */
    private Activity mActivity;

    public BraDataPresenter(Activity mActivity) {

        this.mActivity = mActivity;
    }

    //上传内衣使用记录
    private final int UPLOAD_BRA_USE_RECORD = 0;

    /**
     * 上传使用记录
     */
    public void uploadData(int machineId,List<UseRecord> dataList){
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/data/bradata/add", RequestMethod.POST);
        // All records go in a single request body together with machineId.
        BraRecordListParams listParams = new BraRecordListParams(machineId,dataList);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(listParams));
        mHttpClient.addRequest(mActivity, UPLOAD_BRA_USE_RECORD,jsonRequest,httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 responses are parsed.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusJson = jsonObject.getString("status");
                    JSONObject status = new JSONObject(statusJson);
                    // status is parsed as its own object, and its code decides success (0) or
                    // error.
                    int code = status.getInt("code");
                    if (code == 0) {
                        switch (what) {
                            case UPLOAD_BRA_USE_RECORD:
                                // data is handed over as a raw string for the view to interpret.
                                // If data is missing, getString throws and the catch below runs.
                                String data = jsonObject.getString("data");
                                if (mvpView != null) {
                                    mvpView.setBraReport(data);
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
