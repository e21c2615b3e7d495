/*
 * Fetches the sleep report for one mattress device and one day, then gives the view a single
 * report. getSleepReportByDate builds a MattressSleepReportParams with the device ID and day,
 * sends it as a JSON POST body through the shared HttpClient, and tags it
 * GET_MATTRESS_SLEEP_REPORT. httpListener checks the reply's "status" code. On 0 it parses "data"
 * as a list of MattressReportBean, and on anything else it reports the server message and code.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressReportBean;
import com.hj.app.combest.biz.device.params.MattressSleepReportParams;
import com.hj.app.combest.biz.device.view.IMattressSleepReportView;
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

public class MattressSleepReportPresenter extends BasePresenter<IMattressSleepReportView> {

    /**
     * Tag matched against what in onSucceed to route the day-report reply.
     */
    private final int GET_MATTRESS_SLEEP_REPORT = 0x01;

    private Activity mActivity;

    public MattressSleepReportPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 根据日期查询睡眠报表
     */
    public void getSleepReportByDate(String DeviceID,String day){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");

        // Both fields are filled before serialising; the day is sent in whatever text form the
        // caller passes.
        MattressSleepReportParams params = new MattressSleepReportParams();
        params.setDevID(DeviceID);
        params.setDay(day);

        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/mattress/page/day_report", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // Unlike the network-state call, the last flag passed here is true.
        httpClient.execute(mActivity,GET_MATTRESS_SLEEP_REPORT, request, httpListener, false,true);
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
                    // The code is checked before the tag, so any non-zero reply reaches onError
                    // even if the tag does not match.
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        if (what == GET_MATTRESS_SLEEP_REPORT) {
                            // "data" must be a JSON array here; parseArray yields a list of beans
                            // in server order.
                            List<MattressReportBean> reportList = JSON.parseArray(data, MattressReportBean.class);
                            if(mvpView != null && !reportList.isEmpty()){
                                // Only the first report is used; an empty "data" array has none.
                                mvpView.setReport(reportList.get(0));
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
