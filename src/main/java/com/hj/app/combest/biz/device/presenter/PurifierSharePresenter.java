/*
 * Grants and withdraws sharing of a purifier with another user identified by phone, and checks
 * whether that phone is registered. Each method puts shareName into a PurifierShareParams as the
 * phone. It posts that with its own tag through the HttpClient from ServiceLocator. The shared
 * listener reports to the view only for the registration check. Share and cancel replies are
 * logged on success and dropped on failure.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.params.PurifierShareParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PurifierSharePresenter extends BasePresenter<IMvpView> {

    private Activity mActivity;
    /**
     * Tags telling the shared listener which request a reply belongs to.
     */
    private final int PURIFIER_SHARE = 1;
    private final int PURIFIER_CANCEL_SHARE = 2;
    private final int CHECK_USER_REGISTER = 3;

    public PurifierSharePresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * shareName is sent as the phone field. Code 0 calls onSuccess, and any other code calls
     * onError with the server's message.
     */
    public void checkUserRegister(String shareName){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/appuser/check_user", RequestMethod.POST);
        PurifierShareParams params = new PurifierShareParams();
        params.setPhone(shareName);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, CHECK_USER_REGISTER, request, httpListener, false, false);
    }

    /**
     * Same body as purifierShare, sent to the cancel endpoint; the view is not told the result.
     */
    public void purifierCCancelShare(String shareName){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/share/cancel_authorization", RequestMethod.POST);
        PurifierShareParams params = new PurifierShareParams();
        params.setPhone(shareName);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, PURIFIER_CANCEL_SHARE, request, httpListener, false, false);
    }

    public void purifierShare(String shareName){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/share/authorization", RequestMethod.POST);
        PurifierShareParams params = new PurifierShareParams();
        params.setPhone(shareName);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, PURIFIER_SHARE, request, httpListener, false, false);
    }


    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 replies are read. Others, and bodies that fail to parse, are ignored.
            if (response.getHeaders().getResponseCode() == 200) {
                String json = response.get();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("status");
                    JSONObject statusObject = new JSONObject(status);
                    int code = statusObject.getInt("code");
                    if (code == 0) {
                        switch (what){
                            case PURIFIER_SHARE:
                                // The log tag is the activity's simple class name, so these lines
                                // appear under the hosting screen.
                                Log.e(mActivity.getClass().getSimpleName(), "onSucceed: share" );
                                break;
                            case PURIFIER_CANCEL_SHARE:
                                Log.e(mActivity.getClass().getSimpleName(), "onSucceed: cancel share" );
                                break;
                            case CHECK_USER_REGISTER:
                                if (mvpView != null){
                                    mvpView.onSuccess();
                                }
                                break;
                        }
                    } else {
                        // The message is read for every failed tag but passed on only for the
                        // registration check.
                        String message = statusObject.getString("message");
                        if (what == CHECK_USER_REGISTER){
                            if (mvpView != null){
                                mvpView.onError(message, code);
                            }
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
