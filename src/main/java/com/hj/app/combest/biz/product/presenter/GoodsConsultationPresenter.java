/*
 * Lists, and lets the user submit, questions about a goods item for a GoodsConsultationView.
 * getConsultation posts paging params and remembers pageSize. sendConsultation first checks the
 * text and phone, and posts them only if both pass. Both requests share httpListener, which reads
 * the status object of a 200 reply and switches on the request id. The list request fills the
 * view's list with an end-of-list flag, the send request calls onSuccess, and a nonzero code goes
 * to onError with the server message.
 */
package com.hj.app.combest.biz.product.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.product.bean.GoodsConsultationBean;
import com.hj.app.combest.biz.product.params.GoodsGetConsultationParams;
import com.hj.app.combest.biz.product.params.GoodsSendConsultationParams;
import com.hj.app.combest.biz.product.view.GoodsConsultationView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.PhoneValidator;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsConsultationPresenter extends BasePresenter<GoodsConsultationView> {
    /**
     * Set by getConsultation and read when its reply arrives; sendConsultation leaves it
     * unchanged.
     */
    private int pageSize;
    private Activity mActivity;

    /**
     * Request ids handed to execute; the listener's switch uses them to tell a list reply from a
     * save reply.
     */
    private static final int GET_CONSULTATION = 0;
    private static final int SEND_CONSULTATION = 1;

    public GoodsConsultationPresenter(Activity activity) {
        mActivity = activity;
    }

    public void getConsultation(int goodsId, int pageNo, int pageSize) {
        this.pageSize = pageSize;

        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsGetConsultationParams params = new GoodsGetConsultationParams();
        params.setGoodsId(goodsId);
        params.setPageNo(pageNo);
        params.setPageSize(pageSize);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/consultation/list_by_goods", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, GET_CONSULTATION, request, httpListener, false, false);
    }

    public void sendConsultation(int goodsId, String consultation, String phone) {
        // A failed check sends nothing. For empty text, validate has already shown a toast.
        if (!validate(consultation, phone)) {
            return;
        }

        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsSendConsultationParams params = new GoodsSendConsultationParams();
        params.setGoodsId(goodsId);
        params.setPhone(phone);
        params.setConsultation(consultation);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/consultation/save", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, SEND_CONSULTATION, request, httpListener, false, false);
    }

    /**
     * Returns false for null or empty text after showing the tip from the string resources.
     * Otherwise the result is whatever PhoneValidator returns, so the phone is checked only when
     * text is present.
     */
    private boolean validate(String consultation, String phone) {
        if (consultation == null || consultation.isEmpty()) {
            showToast(mActivity, mActivity.getString(R.string.consultation_null_tip));
            return false;
        }

        return PhoneValidator.isValidPhone(mActivity, phone);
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
                    int code = statusJson.getInt("code");

                    if (code == 0) { // 请求成功
                        // data is read before the switch, so a save reply also needs a data key,
                        // or the catch is reached.
                        String dataStr = jsonObject.getString("data");
                        switch (i) {
                            case GET_CONSULTATION: {
                                List<GoodsConsultationBean> consultations = JSON.parseArray(dataStr, GoodsConsultationBean.class);
                                if (consultations == null) {
                                    consultations = new ArrayList<GoodsConsultationBean>();
                                }
                                // A page smaller than pageSize ends loading; with pageSize 20, a
                                // page of 20 items gives false. Missing data is treated as an
                                // empty page.
                                mvpView.setConsultationList(consultations, consultations.size() >= pageSize ? false : true);
                                break;
                            }
                            // A save reply ignores data and only signals success.
                            case SEND_CONSULTATION: {
                                mvpView.onSuccess();
                                break;
                            }
                        }
                    } else { // 请求失败
                        // A failure reply must also carry message; without it the JSONException
                        // path is taken.
                        String msg = statusJson.getString("message");
                        mvpView.onError(msg, code);
                    }
                } catch (JSONException e) {
                    // Malformed bodies stop here without any view call.
                    e.printStackTrace();
                }
            }
        }
    };
}
