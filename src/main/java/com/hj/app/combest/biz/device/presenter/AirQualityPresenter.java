package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.AirQualityBean;
import com.hj.app.combest.biz.device.params.AirQualityParams;
import com.hj.app.combest.biz.device.view.IAirQualityView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ApiUrls;
import network.HttpClient;
import service.ServiceLocator;

/**
 * 获取城市的空气质量
 */
public class AirQualityPresenter extends BasePresenter<IAirQualityView> {

    /**
     * what code passed with the request and returned to httpListener.
     */
    private final int GET_AIR_QUALITY = 0;

    private Activity mActivity;

    public AirQualityPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Posts the city name. The result reaches the view only through httpListener.
     */
    public void getAirQualityInfo(String city) {
        HttpClient client = (HttpClient) ServiceLocator.getHttp("HTTP");
        AirQualityParams params = new AirQualityParams();
        params.setCity(city);
        Request<String> request = NoHttp.createStringRequest(ApiUrls.AIR_GET, RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        client.add(mActivity, GET_AIR_QUALITY, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed, and only while a view is attached. Any other response is
            // dropped without notifying the view.
            if (response.getHeaders().getResponseCode() == 200 && mvpView != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // status arrives as a string field here and is parsed again into an object.
                    JSONObject status = new JSONObject(jsonObject.getString("status"));
                    int code = status.getInt("code");
                    // code 0 means success. Any other code passes the server message and code to
                    // onError.
                    if (code == 0) {
                        mvpView.setAirQualityInfo(JSON.parseObject(jsonObject.getString("data"), AirQualityBean.class));
                    } else {
                        mvpView.onError(status.getString("message"), code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the view gets neither data nor an error.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };
}
