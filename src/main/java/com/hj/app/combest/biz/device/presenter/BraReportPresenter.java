/*
 * Fetches one report by id and gives it to an IBraReportView as a BraReportBean. The method named
 * uploadData posts a BraReportParams that holds only the report id, queued on the HttpClient from
 * ServiceLocator under a single request code. The listener checks status.code, and on 0 it maps
 * the data object onto a BraReportBean for setBraReport. Any other code goes to onError with the
 * server message.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.BraReportBean;
import com.hj.app.combest.biz.device.params.BraReportParams;
import com.hj.app.combest.biz.device.view.IBraReportView;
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
 * 获取内衣使用报告
 */
public class BraReportPresenter extends BasePresenter<IBraReportView> {
    /**
     * Host activity passed to HttpClient with the request.
     */
    private Activity mActivity;

    public BraReportPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //获取内衣报告
    private final int GET_BRA_REPORT = 0;

    /**
     * 获取内衣使用报告
     */
    public void uploadData(int reportId) {
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/data/bradata/get_report", RequestMethod.POST);
        BraReportParams braReportParams = new BraReportParams();
        // The report id is the only field set in the request body.
        braReportParams.setReportId(reportId);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(braReportParams));
        mHttpClient.addRequest(mActivity, GET_BRA_REPORT, jsonRequest, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Replies other than HTTP 200 are ignored.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusJson = jsonObject.getString("status");
                    JSONObject status = new JSONObject(statusJson);
                    // status is read as a string, parsed again, and its integer code decides the
                    // branch.
                    int code = status.getInt("code");
                    if (code == 0) {
                        switch (what) {
                            case GET_BRA_REPORT:
                                String data = jsonObject.getString("data");
                                // data holds one object, and fastjson maps its fields onto
                                // BraReportBean by name.
                                BraReportBean reportBean = JSON.parseObject(data, BraReportBean.class);
                                if (mvpView != null) {
                                    mvpView.setBraReport(reportBean);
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
