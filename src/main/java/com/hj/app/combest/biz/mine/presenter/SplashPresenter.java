/*
 * Fetches the splash-screen image address from the server and hands it to the attached SplashView.
 * getSplashImg posts a request with no body set, through the HttpClient registered under the
 * "HTTP" key, and tags it with SPLASH. The shared listener accepts only HTTP 200 replies with that
 * tag and unwraps the status object. Only when the status code is 0 does it forward the data field
 * to the view.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.view.SplashView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter extends BasePresenter<SplashView> {

    /**
     * Being final with a constant initializer makes this a compile-time constant, which the case
     * label in the listener requires. The value tags the request so the listener can tell it apart
     * from others.
     */
    private final int SPLASH = 0x00;

    private Activity mActivity;

    public SplashPresenter(Activity activity) {
        this.mActivity = activity;
    }

    public void getSplashImg(){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://api.mobile.example:8443/app/start/img", RequestMethod.POST);
        httpClient.execute(mActivity, SPLASH, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>(){
        @Override
        public void onSucceed(int what, Response<String> response) {
            int code = response.getHeaders().getResponseCode();
            if(code == 200){
                String data = response.get();
                switch (what) {
                    case SPLASH:
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            JSONObject obj = new JSONObject(status);
                            int statusCode = obj.getInt("code");
                            if(statusCode == 0){
                                String imgUrl = jsonObject.getString("data");
                                // Skipped when no view is attached, so a reply arriving after that
                                // is dropped.
                                if(mvpView != null){
                                    mvpView.setSplashImg(imgUrl);
                                }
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
