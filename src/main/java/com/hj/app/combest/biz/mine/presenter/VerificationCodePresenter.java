/*
 * Sends, checks and uses phone verification codes against the server, reporting results to an
 * IUserVerificationCodeView. Each public method first validates its input with PhoneValidator and
 * returns quietly on failure. It then posts a JSON body through the HttpClient registered as
 * "HTTP" with its own request tag. One shared listener switches on that tag: a send passes the
 * returned data string to testSetCode, while a check or an account close calls onSuccess. In all
 * three cases any nonzero status code goes to onError with the server message.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.params.CheckVerificationParams;
import com.hj.app.combest.biz.mine.params.SendVerificationParams;
import com.hj.app.combest.biz.mine.view.IUserVerificationCodeView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.PhoneValidator;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;

import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodePresenter extends BasePresenter<IUserVerificationCodeView> {

    /**
     * The three tags must be distinct compile-time constants, since the listener uses them as case
     * labels, and a duplicate value would not compile.
     */
    private final int SEND_VERIFICATION_CODE = 0x00;
    private final int CHECK_VERIFICATION_CODE = 0x01;
    private final int APPUSER_CANCEL = 0x02;
    private Activity mActivity;

    public VerificationCodePresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * True only when both the phone and the code pass, and the code is not checked at all if the
     * phone fails, because && short-circuits.
     */
    private boolean checkCode(String number, String code) {
        return checkNumber(number) && PhoneValidator.checkCode(mActivity, code);
    }

    private boolean checkNumber(String phone) {
        return PhoneValidator.isValidPhone(mActivity, phone);
    }

    /**
     * Posts the phone and code to close the account, and invalid input stops here before any
     * request is made.
     */
    public void cancelUser(String phone, String code){
        if (!checkCode(phone, code)) return;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        CheckVerificationParams params = new CheckVerificationParams();
        params.setPhone(phone);
        params.setCode(code);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/appuser/close", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, APPUSER_CANCEL, request, httpListener, false, false);
    }

    /**
     * Uses the same body and listener path as cancelUser but its own tag. Both end in onSuccess,
     * so the view cannot tell them apart from the callback alone.
     */
    public void checkVerificationCode(String phone, String code){
        if (!checkCode(phone, code)) return;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        CheckVerificationParams params = new CheckVerificationParams();
        params.setPhone(phone);
        params.setCode(code);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/message/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, CHECK_VERIFICATION_CODE, request, httpListener, false, false);
    }

    /**
     * Needs only a valid phone, and type is sent as given. This call passes true as the last
     * execute argument where the others pass false.
     */
    public void sendVerificationCode(String phone, int type){
        if (!checkNumber(phone)) return;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        SendVerificationParams params = new SendVerificationParams();
        params.setPhone(phone);
        params.setType(type);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/message/send", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, SEND_VERIFICATION_CODE, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>(){
        @Override
        public void onSucceed(int what, Response<String> response) {
            int code = response.getHeaders().getResponseCode();
            if(code == 200){
                String data = response.get();
                switch (what) {
                    case SEND_VERIFICATION_CODE:
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            JSONObject obj = new JSONObject(status);
                            int statusCode = obj.getInt("code");
                            if(statusCode == 0){
                                // On status 0 the data field, read as text, goes to testSetCode.
                                String verificationCode = jsonObject.getString("data");
                                mvpView.testSetCode(verificationCode);
                            }else{
                                String msg = obj.getString("message");
                                mvpView.onError(msg, statusCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // These cases share one handler by falling through: status 0 means success,
                    // and for example code 4011 goes to onError with its message.
                    case CHECK_VERIFICATION_CODE:
                    case APPUSER_CANCEL:
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("status");
                            JSONObject obj = new JSONObject(status);
                            int statusCode = obj.getInt("code");
                            if(statusCode == 0){
                                mvpView.onSuccess();
                            }else{
                                String msg = obj.getString("message");
                                mvpView.onError(msg, statusCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

}
