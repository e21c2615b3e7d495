/*
 * Loads one goods item's detail by id for a GoodsDetailView. getGoodsDetail puts the id in
 * GoodsDetailParams, posts it as a JSON body through the HTTP client taken from the service
 * locator, and registers httpListener. The listener ignores non-200 replies and parses the nested
 * status object. On code 0 it maps data to a GoodsDetailBean for setGoodsDetail; a nonzero code
 * goes to onError with the server's message.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;
import com.hj.app.combest.biz.product.params.GoodsDetailParams;
import com.hj.app.combest.biz.product.view.GoodsDetailView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailPresenter extends BasePresenter<GoodsDetailView> {
    private Activity mActivity;

    /**
     * Request id given to execute and matched in the switch in onSucceed.
     */
    private final int GET_GOODS_DETAIL = 0;

    public GoodsDetailPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getGoodsDetail(int id) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsDetailParams goodsDetailParams = new GoodsDetailParams();
        goodsDetailParams.setId(id);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/goods/detail", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(goodsDetailParams));
        httpClient.execute(mActivity, GET_GOODS_DETAIL, request, httpListener, false, false);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onFailed(int i, Response<String> response) {
            //失败回调
        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) { // 请求成功
                String jsonStr = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String statusStr = jsonObject.getString("status");
                    // status is a nested object; it is read as text and parsed again.
                    JSONObject statusJson = new JSONObject(statusStr);
                    int code = statusJson.getInt("code");

                    if (code == 0) { // 请求成功
                        String dataStr = jsonObject.getString("data");
                        switch (i) {
                            case GET_GOODS_DETAIL: {
                                // fastjson maps the data text onto the bean, and the result is
                                // handed to the view directly.
                                GoodsDetailBean goodsDetailBean = JSON.parseObject(dataStr, GoodsDetailBean.class);
                                mvpView.setGoodsDetail(goodsDetailBean);
                                break;
                            }
                        }
                    } else { // 请求失败
                        // A failure reply must also carry message; without it the JSONException
                        // path is taken.
                        String msg = statusJson.getString("message");
                        mvpView.onError(msg, code);
                    }
                } catch (JSONException e) {
                    // Parse errors are printed, and the view is not told.
                    e.printStackTrace();
                }
            }
        }
    };
}
