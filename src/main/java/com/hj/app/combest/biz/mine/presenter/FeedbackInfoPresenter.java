/*
 * Fetches one page of feedback messages and gives the view the list plus whether it is the last
 * page. getFeedbackInfo stores the requested page size in a field before posting the page number
 * and size. The listener later compares the number of items returned against that stored size, so
 * the size from the most recent call is used for every reply. A reply with status code 0 is parsed
 * into FeedbackMsgBean objects. An empty list, or a nonzero code, goes to onError instead.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.bean.FeedbackMsgBean;
import com.hj.app.combest.biz.mine.params.FeedbackInfoParams;
import com.hj.app.combest.biz.mine.view.IUserFeedbackInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class FeedbackInfoPresenter extends BasePresenter<IUserFeedbackInfoView> {
    private Activity mActivity;
    /**
     * Page size of the latest getFeedbackInfo call, read in onSucceed to decide whether more pages
     * remain.
     */
    private int pageSize;
    private final int GET_FEEDBACK_INFO = 0b00000000;

    public FeedbackInfoPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * Only pageNo and pageSize go into the request body; showLoading is forwarded as the last
     * argument of HttpClient.execute.
     */
    public void getFeedbackInfo(int pageNo, int pageSize, String userId, boolean showLoading) {
        this.pageSize = pageSize;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        FeedbackInfoParams params = new FeedbackInfoParams();
        params.setPageNo(pageNo);
        params.setPageSize(pageSize);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/feedback/list", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, GET_FEEDBACK_INFO, request, httpListener, false, showLoading);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    JSONObject statusJSONObject = new JSONObject(status);
                    int code = statusJSONObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        switch (what) {
                            case GET_FEEDBACK_INFO:
                                // fastjson turns the data array into beans; a data value that is
                                // not an array makes this call throw rather than return an empty
                                // list.
                                List<FeedbackMsgBean> messageList = JSON.parseArray(data, FeedbackMsgBean.class);
                                // An empty list prints as "[]", so null and empty results both
                                // take the else branch.
                                if (null != messageList
                                        && !"[]".equals(messageList.toString())
                                        && !"".equals(messageList.toString())) {
                                    // A page shorter than pageSize means it is the last one: with
                                    // pageSize 10, 7 items give true and 10 items give false.
                                    mvpView.setFeedbackInfo(messageList, messageList.size() < pageSize);
                                } else {
                                    // An empty result is reported with an empty message and code
                                    // 0, the same code a successful status carries.
                                    mvpView.onError("", 0);
                                }
                                break;
                        }
                    } else {
                        // For a nonzero status code, the server's message and code go to the view
                        // unchanged.
                        String message = statusJSONObject.getString("message");
                        mvpView.onError(message, code);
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
