/*
 * Sets a new password for a phone number using a code. It posts to the same update-password
 * endpoint as ModifyPwdPresenter, but sends phone and code in place of user id and old password.
 * setPassword checks its two password arguments with PasswordVisibilityUtil.checkNewPassword and
 * returns silently if they fail. Otherwise it sends the encrypted password. Status code 0 calls
 * onSuccess; any other code passes the server's message to onError.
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

public class SetPwdPresenter extends BasePresenter<IMvpView> {
    private Activity mActivity;
    private final int SET_PWD = 0b00000000;

    public SetPwdPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public void setPassword(String mobile, String code, String oldPwd, String newPwd) {
        // oldPwd and newPwd are checked as a pair, the same call RegisterPresenter makes with a
        // password and its confirmation.
        if (!PasswordVisibilityUtil.checkNewPassword(mActivity, oldPwd, newPwd)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        ModifyPwdParams params = new ModifyPwdParams();
        params.setPhone(mobile);
        params.setCode(code);
        // The value encrypted and sent as the new password is oldPwd, the first of the pair
        // checked above.
        params.setNewPassword(PasswordEncryptor.encrypt(oldPwd));
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/appuser/update_password", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, SET_PWD, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Non-200 replies, like onFailed, reach the view through no callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case SET_PWD:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            // Code 0 means the server accepted the change; any other code passes
                            // its message on unchanged.
                            if (code == 0) {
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
