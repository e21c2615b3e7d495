package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.BedHardnessBean;
import com.hj.app.combest.biz.device.view.IBedHardnessInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 床垫软硬度预设：获取、保存、删除
 */
public class BedHardnessInfoPresenter extends BasePresenter<IBedHardnessInfoView> {
    /**
     * Each request carries one of these codes so httpListener can tell the responses apart.
     */
    private final int GET_HARDNESS_INFO = 1;
    private final int SAVE_HARDNESS_INFO = 2;
    private final int DELETE_HARDNESS_INFO = 3;

    private Activity mActivity;

    public BedHardnessInfoPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * type is the side, 1 left and 2 right. The answer is parsed as a list even for a single side.
     */
    public void getInfo(int machineId, int type) {
        BedHardnessBean bean = new BedHardnessBean();
        bean.setMachineId(machineId);
        bean.setType(type);
        send(GET_HARDNESS_INFO, "https://203.0.113.1:8446/mattress/softness/get", bean);
    }

    /**
     * Saves the preset for one side. The stored record comes back through saveSuccess.
     */
    public void saveInfo(int machineId, int type, int softness) {
        BedHardnessBean bean = new BedHardnessBean();
        bean.setMachineId(machineId);
        bean.setType(type);
        bean.setSoftness(softness);
        send(SAVE_HARDNESS_INFO, "https://203.0.113.1:8446/mattress/softness/save", bean);
    }

    /**
     * Deletes by record id alone. machineId, type and softness go as 0.
     */
    public void deleteInfo(int id) {
        BedHardnessBean bean = new BedHardnessBean();
        bean.setId(id);
        send(DELETE_HARDNESS_INFO, "https://203.0.113.1:8446/mattress/softness/del", bean);
    }

    /**
     * Shared by all three calls, so the what code is the only thing that separates their
     * responses.
     */
    private void send(int what, String url, BedHardnessBean bean) {
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        httpClient.addRequest(mActivity, what, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Non-200 responses end here without reaching the view.
            if (response.getHeaders().getResponseCode() != 200) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                JSONObject status = jsonObject.getJSONObject("status");
                int code = status.getInt("code");
                // Checked after parsing. A view detached during the request receives nothing.
                if (mvpView == null) {
                    return;
                }
                // Server errors take priority over what and go to onError with their code.
                if (code != 0) {
                    mvpView.onError(status.getString("message"), code);
                } else if (what == GET_HARDNESS_INFO) {
                    // data must be a JSON array here. For save, below, it must be a single object.
                    mvpView.setBedHardnessInfo(JSON.parseArray(jsonObject.getString("data"), BedHardnessBean.class));
                } else if (what == SAVE_HARDNESS_INFO) {
                    mvpView.saveSuccess(JSON.parseObject(jsonObject.getString("data"), BedHardnessBean.class));
                } else {
                    mvpView.onSuccess();
                }
            } catch (JSONException e) {
                // Parse failures are only logged, and the view gets no callback.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };
}
