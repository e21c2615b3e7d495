/*
 * Changes a user's password, given the old one and the new one typed twice. modifyPwd lets
 * PasswordVisibilityUtil.checkChangePassword check the three inputs and returns silently if it
 * rejects them. Otherwise it encrypts the old and new passwords and posts them with the user id.
 * The listener sends status code 0 to onSuccess, and any other code, with the server's message, to
 * onError.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.params.ModifyPwdParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.capabilities.security.PasswordEncryptor;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class ModifyPwdPresenter extends BasePresenter<IMvpView> {
    private Activity mActivity;
    private final int MODIFY_PWD = 0b00000000;

    public ModifyPwdPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public void modifyPwd(String userId, String oldPwd, String newPwd, String confirmNewPwd) {
        // The confirmation copy is used only for this check and is never sent.
        if (!PasswordVisibilityUtil.checkChangePassword(mActivity, oldPwd, newPwd, confirmNewPwd)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        ModifyPwdParams params = new ModifyPwdParams();
        params.setUserId(userId);
        // Both passwords go through the same PasswordEncryptor that login and registration use.
        params.setOldPassword(PasswordEncryptor.encrypt(oldPwd));
        params.setNewPassword(PasswordEncryptor.encrypt(newPwd));
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/appuser/update_password", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, MODIFY_PWD, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A non-200 reply, like onFailed, produces no view callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case MODIFY_PWD:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            if (code == 0) {
                                mvpView.onSuccess();
                            } else {
                                String message = statusJSONObject.getString("message");
                                mvpView.onError(message, code);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the view is not notified.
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
