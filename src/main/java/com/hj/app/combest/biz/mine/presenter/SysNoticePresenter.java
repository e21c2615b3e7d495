/*
 * Loads the current public announcement and delivers it to a SysNoticeView. queryAnnouncement
 * posts a request with no body, tagged 0x01, through the HttpClient registered as "HTTP". The
 * listener accepts only HTTP 200 replies with that tag, reparses the status field as JSON and
 * branches on its code. Code 0 turns the data field into a SysNoticeBean with fastjson, and code
 * 4011 passes the server message to onError.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.bean.SysNoticeBean;
import com.hj.app.combest.biz.mine.view.SysNoticeView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticePresenter extends BasePresenter<SysNoticeView> {

    /**
     * Tags the announcement request, and it must stay a compile-time constant to serve as the case
     * label below.
     */
    private final int UPGRADE_VERSION = 0x01;
    private Activity mActivity;

    public SysNoticePresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void queryAnnouncement(){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/announcement", RequestMethod.POST);
        httpClient.execute(mActivity, UPGRADE_VERSION, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>(){
        @Override
        public void onSucceed(int what, Response<String> response) {
            int code = response.getHeaders().getResponseCode();
            if(code == 200){
                String data = response.get();
                switch (what) {
                    case UPGRADE_VERSION:
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The status value is read as text and parsed again, so it may arrive
                            // as a nested object or as a string holding one.
                            String status = jsonObject.getString("status");
                            JSONObject obj = new JSONObject(status);
                            int statusCode = obj.getInt("code");
                            if(statusCode == 0){
                                String result = jsonObject.getString("data");
                                SysNoticeBean sysNoticeBean = JSON.parseObject(result, SysNoticeBean.class);
                                mvpView.onSysNoticeBeanCallBack(sysNoticeBean);
                            }else if(statusCode == 4011){
                                String msg = obj.getString("message");
                                mvpView.onError(msg, statusCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

}
