/*
 * Registers a new account from a phone number, a password, its confirmation and a code, then
 * stores the returned session the same way a login does. register validates the inputs, encrypts
 * the password, adds the device id from DeviceIdUtil and posts the request with tag 0. On status
 * code 0 the listener saves data.user and data.token through UserPrefs and calls onSuccess. Other
 * codes reach onError with the server's message.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.params.RegisterParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.capabilities.security.PasswordEncryptor;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.DeviceIdUtil;
import com.hj.app.combest.util.UserPrefs;
import com.hj.app.combest.util.PasswordVisibilityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class RegisterPresenter extends BasePresenter<IMvpView> {
    private Activity mActivity;

    public RegisterPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * The password-and-confirmation check runs first, then the phone check, then the password
     * rules. && stops at the first failing check, so the later checks do not run.
     */
    private boolean validate(String username, String password, String confirmPwd) {
        return PasswordVisibilityUtil.checkNewPassword(mActivity, password, confirmPwd)
                && PhoneValidator.isValidPhone(mActivity, username)
                && PhoneValidator.checkPassword(mActivity, password);
    }

    public void register(String username, String password, String confirmPwd, String code) {
        if (!validate(username, password, confirmPwd)) {
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        RegisterParams params = new RegisterParams();
        params.setUsername(username);
        // Only the encrypted password is sent; the confirmation is used for validation alone.
        params.setPassword(PasswordEncryptor.encrypt(password));
        params.setCode(code);
        params.setMobileCode(DeviceIdUtil.getDeviceId(mActivity)); // 设备ID
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/appuser/register", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        // The tag 0 is written as a literal here and must stay equal to the case label in
        // onSucceed, or replies are ignored.
        httpClient.execute(mActivity, 0b00000000, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case 0b00000000:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
                            // Logs the status code at error level for every reply, whether it
                            // succeeded or not.
                            Log.e("register", code+"");
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                JSONObject dataJSONObject = new JSONObject(data);
                                String token = dataJSONObject.getString("token");
                                // As in login, data must contain token and user, or JSONException
                                // skips both saving and every view callback.
                                UserInfoBean userInfoBean = JSON.parseObject(dataJSONObject.getString("user"), UserInfoBean.class);
                                // The session is saved before onSuccess, so the view finds the new
                                // user already stored.
                                new UserPrefs(mActivity).saveUser(userInfoBean, token);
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
