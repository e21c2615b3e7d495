/*
 * Asks the server for the newest app version and hands the result to an UpgradeVersionView.
 * getLastVersionInfo sends the installed version code as a JSON body through the HttpClient
 * registered as "HTTP", tagging the call with UPGRADE_VERSION. The listener handles only HTTP 200
 * replies with that tag. Status code 0 maps the data field to an UpgradeVersionBean for
 * setVersionInfo, and 4011 sends the server message to onError.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.bean.UpgradeVersionBean;
import com.hj.app.combest.biz.mine.params.UpgradeVersionParams;
import com.hj.app.combest.biz.mine.view.UpgradeVersionView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.AppVersionUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeVersionPresenter extends BasePresenter<UpgradeVersionView> {

    private final int UPGRADE_VERSION = 0x00;
    private Activity mActivity;

    public UpgradeVersionPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * isFlag is passed unchanged as the last argument of execute, so callers choose that option
     * per call, while the argument before it is always false here.
     */
    public void getLastVersionInfo(boolean isFlag){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        UpgradeVersionParams params = new UpgradeVersionParams();
        params.setVersionCode(AppVersionUtil.getVersionCode(mActivity));
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/app/version", RequestMethod.POST);
        // fastjson turns the params bean into the JSON body, so the request carries the installed
        // version code read just above.
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, UPGRADE_VERSION, request, httpListener, false, isFlag);
    }

    /**
     * Created during construction, before any request can be sent, so execute never receives a
     * null listener.
     */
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
                            String status = jsonObject.getString("status");
                            JSONObject obj = new JSONObject(status);
                            int statusCode = obj.getInt("code");
                            if(statusCode == 0){
                                String result = jsonObject.getString("data");
                                UpgradeVersionBean bean = JSON.parseObject(result, UpgradeVersionBean.class);
                                mvpView.setVersionInfo(bean);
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
