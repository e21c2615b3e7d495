/*
 * Pages through the goods in one category for a GoodsInCategoryView. getGoodsByCategory saves
 * pageSize and posts the category id, page number and page size as JSON through the HTTP client
 * taken from the service locator. When a 200 reply carries status code 0, the listener parses data
 * into a list. It compares the list's size with the saved pageSize to tell the view whether more
 * pages remain. Nonzero codes go to onError with the server message.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.product.bean.GoodsInCategoryBean;
import com.hj.app.combest.biz.product.params.GoodsInCategoryParams;
import com.hj.app.combest.biz.product.view.GoodsInCategoryView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import java.util.List;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInCategoryPresenter extends BasePresenter<GoodsInCategoryView> {
    /**
     * Each call overwrites this, so a reply is judged against the page size of the most recent
     * call.
     */
    private int pageSize;

    private Activity mActivity;

    private final int GET_GOODS_BY_CATEGORY = 0;

    public GoodsInCategoryPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getGoodsByCategory(int categoryId, int pageNo, int pageSize) {
        this.pageSize = pageSize;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsInCategoryParams goodsInCategoryParams = new GoodsInCategoryParams();
        goodsInCategoryParams.setCategoryId(categoryId);
        goodsInCategoryParams.setPageNo(pageNo);
        goodsInCategoryParams.setPageSize(pageSize);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/goods/list_by_category", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(goodsInCategoryParams));
        httpClient.execute(mActivity, GET_GOODS_BY_CATEGORY, request, httpListener, false, false);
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
                    JSONObject statusJson = new JSONObject(statusStr);
                    // status is parsed again from its text to reach code.
                    int code = statusJson.getInt("code");

                    if (code == 0) { // 请求成功
                        String dataStr = jsonObject.getString("data");
                        switch (i) {
                            case GET_GOODS_BY_CATEGORY: {
                                List<GoodsInCategoryBean> goodsInCategoryBeans = JSON.parseArray(dataStr, GoodsInCategoryBean.class);
                                // A null list, or one whose text form is [] or empty, goes to
                                // onError with an empty message and code 0. An empty category
                                // therefore reaches the view through that path, not as an empty
                                // list.
                                if ((goodsInCategoryBeans != null) && !"[]".equals(goodsInCategoryBeans.toString()) && !"".equals(goodsInCategoryBeans.toString())) {
                                    // Finished when the page is short: with pageSize 20, a page of
                                    // 12 goods gives true, while 20 goods gives false and the view
                                    // may ask for the next page.
                                    mvpView.setGoods(goodsInCategoryBeans, goodsInCategoryBeans.size() < pageSize ? true : false);
                                } else {
                                    mvpView.onError("", 0);
                                }

                                break;
                            }
                        }
                    } else { // 请求失败
                        String msg = statusJson.getString("message");
                        mvpView.onError(msg, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
