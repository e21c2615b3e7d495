package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.BedAlarmBean;
import com.hj.app.combest.biz.device.view.IBedAlarmView;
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
 * 电动床唤醒闹钟：列表、保存（添加、编辑、开关）、删除
 */
public class BedAlarmPresenter extends BasePresenter<IBedAlarmView> {
    /**
     * what codes that route each response in httpListener. They must stay distinct.
     */
    private final int GET_ALARM = 1;
    private final int SAVE_ALARM = 2;
    private final int DELETE_ALARM = 3;

    private Activity mActivity;

    public BedAlarmPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Lists alarms for one machine. Only machineId is set on the bean.
     */
    public void getAlarmList(int machineId) {
        BedAlarmBean bean = new BedAlarmBean();
        bean.setMachineId(machineId);
        send(GET_ALARM, "https://203.0.113.1:8446/mattress/alarm/list", bean);
    }

    /**
     * Used for add, edit and on/off alike. The saved alarm comes back through saveSuccess.
     */
    public void saveAlarm(BedAlarmBean bean) {
        send(SAVE_ALARM, "https://203.0.113.1:8446/mattress/alarm/save", bean);
    }

    /**
     * Only the id is set. All other fields go at their defaults.
     */
    public void deleteAlarm(int id) {
        BedAlarmBean bean = new BedAlarmBean();
        bean.setId(id);
        send(DELETE_ALARM, "https://203.0.113.1:8446/mattress/alarm/del", bean);
    }

    /**
     * All three calls post the whole bean as JSON. Ints left unset go as 0, and null strings are
     * omitted under fastjson's default settings.
     */
    private void send(int what, String url, BedAlarmBean bean) {
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(bean));
        httpClient.addRequest(mActivity, what, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Non-200 responses are dropped before any parsing.
            if (response.getHeaders().getResponseCode() != 200) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                JSONObject status = jsonObject.getJSONObject("status");
                int code = status.getInt("code");
                // Checked after parsing, so a view detached meanwhile gets nothing.
                if (mvpView == null) {
                    return;
                }
                // A nonzero code is checked before what, so errors from all three requests reach
                // onError.
                if (code != 0) {
                    mvpView.onError(status.getString("message"), code);
                } else if (what == GET_ALARM) {
                    mvpView.setAlarmList(JSON.parseArray(jsonObject.getString("data"), BedAlarmBean.class));
                } else if (what == SAVE_ALARM) {
                    mvpView.saveSuccess(JSON.parseObject(jsonObject.getString("data"), BedAlarmBean.class));
                } else {
                    mvpView.onSuccess();
                }
            } catch (JSONException e) {
                // Bad JSON is only logged. The view is not told.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };
}
