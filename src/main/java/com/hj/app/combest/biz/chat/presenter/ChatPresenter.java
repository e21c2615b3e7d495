/*
 * Sends chat-related POST requests and routes their JSON replies to an IMvpView. Each public
 * method builds a NoHttp string request, tags it with one of the request-code constants, and hands
 * it to the HttpClient looked up from ServiceLocator. All three methods share one listener. For
 * the queue check, that listener parses the reply's status object and calls onSuccess when code is
 * 0, or onError with the server message otherwise. The activity given at construction is passed to
 * every send.
 */
package com.hj.app.combest.biz.chat.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.chat.params.CheckWaitParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter extends BasePresenter<IMvpView> {
    /**
     * Request codes are passed as 'what' to send and echoed back to the listener, which branches
     * on them, so they must stay distinct.
     */
    private final int CHECK_NEED_TO_WAIT = 0;//检查是否需要等待
    private final int REPORT_AFTER_SEND_MSG = 1;//发送消息后上报
    private final int TEST_CHAT_PUSH = 2;//测试聊天推送

    /**
     * This activity is handed to every send call and is held for the presenter's lifetime.
     */
    private Activity mActivity;
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 replies are parsed; any other status ends without a view callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String s = response.get();
                try {
                    JSONObject dataInfo = new JSONObject(s);
                    // status is read as a string and then reparsed, so the server may send it
                    // either as a nested object or as JSON text.
                    String status = dataInfo.getString("status");
                    JSONObject dataStatus = new JSONObject(status);
                    int code = dataStatus.getInt("code");


                    switch (what) {
                        case CHECK_NEED_TO_WAIT:
                            // For example, {"status":{"code":0}} calls onSuccess, while
                            // {"status":{"code":5,"message":"busy"}} calls onError("busy", 5).
                            if (code == 0) {
                                // The view may be detached by the time the reply arrives, so each
                                // callback checks it for null first.
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                            } else {
                                // A nonzero code must come with a message; if it is missing,
                                // getString throws and the catch below runs, so no callback is
                                // made.
                                String message = dataStatus.getString("message");
                                if (mvpView != null) {
                                    mvpView.onError(message, code);
                                }
                            }
                            break;


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onFailed(int what, Response<String> error) {
        }
    };

    public ChatPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 检查是否需要等待
     */
    public void checkNeedToWait(String ip) {

        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // The target address is wrapped in a params object, which fastjson serializes into the
        // JSON body.
        CheckWaitParams checkWaitParams = new CheckWaitParams();
        checkWaitParams.setTarget(ip);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/msg/check/queue", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(checkWaitParams));
        httpClient.send(mActivity, CHECK_NEED_TO_WAIT, request, httpListener, false, false);

    }

    /**
     * 发送消息后调用该接口上报
     */
    public void reportAfterSendMsg() {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // No body is set for this report; the request code alone identifies it to the listener.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/msg/chat/notice", RequestMethod.POST);
        httpClient.send(mActivity, REPORT_AFTER_SEND_MSG, request, httpListener, false, false);

    }

    /**
     * 测试聊天推送
     */
    public void testChatPush(String ip) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        CheckWaitParams checkWaitParams = new CheckWaitParams();
        checkWaitParams.setTarget(ip);
        // This call uses the same params shape as the queue check but posts to a different
        // endpoint.
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.1:8446/public/test/chat/notice", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(checkWaitParams));
        httpClient.send(mActivity, TEST_CHAT_PUSH, request, httpListener, false, false);

    }


}
