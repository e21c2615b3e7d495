/*
 * Logs a user in with a phone number and password. On success it stores the returned user and
 * token locally, then tells the view. login validates both inputs, encrypts the password with
 * PasswordEncryptor and posts the credentials. The listener parses the status object. For code 0
 * it reads data.token and data.user, saves them through UserPrefs and calls onSuccess. Any other
 * code passes the server's message and code to onError.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.params.LoginParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.capabilities.security.PasswordEncryptor;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.UserPrefs;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

/**
 * 描述：登录Presenter
 */
public class LoginPresenter extends BasePresenter<IMvpView> {
    private Activity mActivity;
    /**
     * Request tag sent with the login call and matched in onSucceed's switch.
     */
    private static final int LOGIN = 0b00000000;

    public LoginPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * The phone check runs first and && short-circuits, so the password is checked only when the
     * username is a valid phone number.
     */
    private boolean validate(String username, String password) {
        return PhoneValidator.isValidPhone(mActivity, username)
                && PhoneValidator.checkPassword(mActivity, password);
    }

    public void login(String username, String password) {
        if (!validate(username, password)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        LoginParams params = new LoginParams();
        params.setUsername(username);
        // Only the encrypted form of the password goes into the request body.
        params.setPassword(PasswordEncryptor.encrypt(password));
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/login", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, LOGIN, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case LOGIN:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // Logs the raw status string at debug level before it is parsed.
                            Log.d("login_status", "status: " + status);
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                JSONObject dataJSONObject = new JSONObject(data);
                                String token = dataJSONObject.getString("token");
                                // The user object is parsed with fastjson, while the envelope uses
                                // org.json. data must hold both token and user, or getString
                                // throws JSONException and nothing is saved.
                                UserInfoBean userInfoBean = JSON.parseObject(dataJSONObject.getString("user"), UserInfoBean.class);
                                // The user is saved before onSuccess, so the view can read the
                                // stored user when it reacts.
                                new UserPrefs(mActivity).saveUser(userInfoBean, token);
                                mvpView.onSuccess();
                            } else {
                                String message = statusJSONObject.getString("message");
                                mvpView.onError(message, code);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the view gets neither onSuccess
                            // nor onError.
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
