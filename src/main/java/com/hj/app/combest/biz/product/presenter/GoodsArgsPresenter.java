/*
 * Fetches a goods item's args and their rules for a GoodsArgsView. getGoodsArgsAndRules wraps the
 * goods id in GoodsReadingParams, posts it as JSON through the HTTP client taken from the service
 * locator, and registers httpListener. The listener acts only on HTTP 200 and reads the nested
 * status object. On code 0 it parses data into one GoodsArgsAndRulesBean for setArgsAndRules;
 * otherwise it passes the server message and code to onError.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.product.bean.GoodsArgsAndRulesBean;
import com.hj.app.combest.biz.product.params.GoodsReadingParams;
import com.hj.app.combest.biz.product.view.GoodsArgsView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsArgsPresenter extends BasePresenter<GoodsArgsView> {
    private Activity mActivity;

    /**
     * Id passed to execute and matched in the switch; this class sends no other request.
     */
    private final int GET_GOODS_ARGS_AND_RULES = 0;

    public GoodsArgsPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getGoodsArgsAndRules(int goodsId) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsReadingParams goodsReadingParams = new GoodsReadingParams();
        goodsReadingParams.setGoodsId(goodsId);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/goods/args", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(goodsReadingParams));
        httpClient.execute(mActivity, GET_GOODS_ARGS_AND_RULES, request, httpListener, false, false);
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
                    // status is read as text and parsed again as its own object to get code and
                    // message.
                    String statusStr = jsonObject.getString("status");
                    JSONObject statusJson = new JSONObject(statusStr);
                    int code = statusJson.getInt("code");

                    if (code == 0) { // 请求成功
                        // data is read before the request id is checked, so a code 0 reply without
                        // a data key throws here and lands in the catch.
                        String dataStr = jsonObject.getString("data");
                        switch (i) {
                            case GET_GOODS_ARGS_AND_RULES: {
                                GoodsArgsAndRulesBean goodsArgsAndRulesBean = JSON.parseObject(dataStr, GoodsArgsAndRulesBean.class);
                                mvpView.setArgsAndRules(goodsArgsAndRulesBean);
                                break;
                            }
                        }
                    } else { // 请求失败
                        String msg = statusJson.getString("message");
                        mvpView.onError(msg, code);
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; the view gets neither data nor onError.
                    e.printStackTrace();
                }
            }
        }
    };
}
