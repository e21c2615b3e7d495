/*
 * Checks a user's feedback, shows a toast for each rejected input, and reports the server's answer
 * to the view. sendFeedback runs validate first and returns without sending if it fails. Otherwise
 * it posts the content, an optional numeric user id and the contact text as JSON. The listener
 * calls onSuccess for status code 0 and onError, with the server's message, for any other code.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.params.FeedbackParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.ToastUtil2;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class FeedbackPresenter extends BasePresenter<IMvpView> {
    private Activity mActivity;

    public FeedbackPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    private final int SEND_FEEDBACK = 0b00000000;

    /**
     * Checks run in order and stop at the first decision. Empty content fails. A non-empty userId
     * passes without looking at contact. Otherwise contact must be non-empty and pass either the
     * phone or the email check. content and userId must be non-null because isEmpty is called on
     * them. Example: content "slow app", userId "" and contact "abc" fails both checks and shows
     * the phone-or-email toast.
     */
    private boolean validate(String content, String userId, String contact) {
        if (content.isEmpty()) {
            ToastUtil2.showToast(mActivity, mActivity.getString(R.string.no_feedback_content));
            return false;
        }
        // With a non-empty userId the contact is never checked, so it may even be empty.
        if (!userId.isEmpty()) {
            return true;
        }
        if (contact.isEmpty()) {
            ToastUtil2.showToast(mActivity, mActivity.getString(R.string.no_feedback_contact));
            return false;
        }
        // Both validators get false as their last argument; if either one accepts the contact,
        // validation passes.
        if (PhoneValidator.checkPhone(mActivity, contact, false) || PhoneValidator.checkEmail(mActivity, contact, false)) {
            return true;
        }
        ToastUtil2.showToast(mActivity, mActivity.getString(R.string.error_phone_or_email));
        return false;
    }

    public void sendFeedback(String content, String userId, String contact) {
        if (!validate(content, userId, contact)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        FeedbackParams params = new FeedbackParams();
        params.setContent(content);
        // An empty userId is sent as null; a userId that is not numeric throws
        // NumberFormatException here, after validation has already passed.
        params.setUserId(userId.isEmpty() ? null : Integer.parseInt(userId));
        params.setConcatInfo(contact);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/feedback/add", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // The last argument, named showLoading in FeedbackInfoPresenter, is always true for this
        // call.
        httpClient.execute(mActivity, SEND_FEEDBACK, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case SEND_FEEDBACK:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            if (code == 0) {
                                // Unlike DeviceInfoPresenter, mvpView is not null-checked before
                                // these callbacks.
                                mvpView.onSuccess();
                            } else {
                                String message = statusJSONObject.getString("message");
                                mvpView.onError(message, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

}
