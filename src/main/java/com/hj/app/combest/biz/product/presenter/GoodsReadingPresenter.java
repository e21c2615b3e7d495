/*
 * Posts a goods id as a JSON body to the article endpoint and hands the resulting article list to
 * the attached view. getGoodsByCategory builds the request and passes it to the HttpClient taken
 * from the service locator, tagged with GOODS_READING. The call returns at once, and the reply
 * later arrives in httpListener. There it must pass an HTTP 200 check and a zero code inside the
 * nested status object before its data field is parsed.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.product.params.GoodsReadingParams;
import com.hj.app.combest.biz.product.view.GoodsReadingView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsReadingPresenter extends BasePresenter<GoodsReadingView> {

    /**
     * Tag given to execute with the request and compared in onSucceed to decide how the reply's
     * data field is parsed.
     */
    private final int GOODS_READING = 0;

    private Activity mActivity;

    public GoodsReadingPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The id is set on GoodsReadingParams, and fastjson serializes that object as the raw JSON
     * request body instead of form parameters.
     */
    public void getGoodsByCategory(int goodsId) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsReadingParams goodsReadingParams = new GoodsReadingParams();
        goodsReadingParams.setGoodsId(goodsId);
        Request<String> request = NoHttp.createStringRequest("https://api.store.example:8443/goods/articles",
                RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(goodsReadingParams));
        httpClient.execute(mActivity, GOODS_READING, request, httpListener, false, false);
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
                    // The status field is read as a string and parsed a second time, so a reply
                    // like {"status":{"code":0},"data":[...]} works. A missing status or code
                    // throws JSONException, which is only printed, and the view hears nothing.
                    JSONObject jsonObject1 = new JSONObject(status);
                    int code = jsonObject1.getInt("code");
                    if (code == 0) {
                        //成功
                        String data = jsonObject.getString("data");
                        if (what == GOODS_READING) {
                            // data must be a JSON array of article objects; fastjson maps each
                            // element to an ArticleBean.
                            List<ArticleBean> articleBeanList =
                                    JSON.parseArray(data, ArticleBean.class);
                            mvpView.setReadings(articleBeanList);
                        }
                    } else {
                        // A non-zero server code reaches the view with an empty message, so the
                        // view sees only the number.
                        mvpView.onError("", code);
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
