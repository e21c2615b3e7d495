/*
 * Sends save, fetch and delete requests for bed sleep-posture entries and routes the JSON replies
 * back to an IBedsteadInfoView. Each public method builds a BedsteadInfoBean with only the fields
 * that call needs. It serializes the bean with fastjson as the POST body and queues it on the
 * HttpClient looked up from ServiceLocator, tagged with a request code. The shared httpListener
 * receives that tag as what and uses it to decide how to read the reply's data field and which
 * view callback to call. The three codes must stay distinct, because the tag is the only thing
 * that tells the replies apart.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.BedsteadInfoBean;
import com.hj.app.combest.biz.device.view.IBedsteadInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 床架舒眠信息表
 */
public class BedsteadInfoPresenter extends BasePresenter<IBedsteadInfoView> {
    /**
     * Host activity, set once in the constructor and passed to HttpClient with every request.
     */
    private Activity mActivity;

    public BedsteadInfoPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //保存床舒眠姿势信息
    private final int SAVE_BEDSTEAD_INFO = 2;

    //获取床舒眠姿势信息
    private final int GET_BEDSTEAD_INFO = 1;

    //删除床舒眠姿势信息
    private final int DELETE_BEDSTEAD_INFO = 3;

    /**
     *保存床舒眠信息
     */
    public void saveInfo(int machineId,int type,String name,int head,int foot){
        // The client is looked up on every call instead of being kept in a field.
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/mattress/autoAdjust/save", RequestMethod.POST);
        // A save carries machine, type, name and the head and foot values, and no id.
        BedsteadInfoBean bedsteadInfoBean = new BedsteadInfoBean();
        bedsteadInfoBean.setMachineId(machineId);
        bedsteadInfoBean.setType(type);
        bedsteadInfoBean.setName(name);
        bedsteadInfoBean.setHead(head);
        bedsteadInfoBean.setFoot(foot);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(bedsteadInfoBean));
        mHttpClient.addRequest(mActivity, SAVE_BEDSTEAD_INFO, jsonRequest,httpListener,false, true);
    }

    /**
     *获取床舒眠信息
     */
    public void getInfo(int machineId,int type){
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/mattress/autoAdjust/get", RequestMethod.POST);
        // Only machineId and type are set, so the server query is keyed by those two values.
        BedsteadInfoBean bedsteadInfoBean = new BedsteadInfoBean();
        bedsteadInfoBean.setMachineId(machineId);
        bedsteadInfoBean.setType(type);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(bedsteadInfoBean));
        mHttpClient.addRequest(mActivity, GET_BEDSTEAD_INFO, jsonRequest,httpListener,false, true);
    }

    /**
     * 删除
     */
    public void deleteInfo(int id){
        HttpClient mHttpClient = (HttpClient) ServiceLocator.getService("HTTP");
        final Request<String> jsonRequest = NoHttp.createStringRequest("https://203.0.113.1:8446/mattress/autoAdjust/del", RequestMethod.POST);
        BedsteadInfoBean bedsteadInfoBean = new BedsteadInfoBean();
        // Only the record id is sent for a delete.
        bedsteadInfoBean.setId(id);
        jsonRequest.setDefineRequestBodyForJson(JSON.toJSONString(bedsteadInfoBean));
        mHttpClient.addRequest(mActivity, DELETE_BEDSTEAD_INFO, jsonRequest,httpListener,false, true);
    }

    /**
     * One listener serves all three requests and tells them apart only by what.
     */
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is parsed, and any other response code reaches no view callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is read as a string and then parsed again as an object, so the body
                    // is expected as {"status":{"code":..,"message":..},"data":..}.
                    String statusJson = jsonObject.getString("status");
                    JSONObject status = new JSONObject(statusJson);
                    int code = status.getInt("code");
                    // Code 0 means success, and any other code goes to onError with the server's
                    // message.
                    if (code == 0) {
                        switch (what) {
                            case SAVE_BEDSTEAD_INFO:
                                String data = jsonObject.getString("data");
                                // A save reply holds a single object in data, which fastjson maps
                                // onto one BedsteadInfoBean.
                                BedsteadInfoBean bedsteadInfoBean = JSON.parseObject(data, BedsteadInfoBean.class);
                                if (mvpView != null) {
                                    mvpView.saveSuccess(bedsteadInfoBean);
                                }
                                break;
                            case GET_BEDSTEAD_INFO:
                                String info = jsonObject.getString("data");
                                // A fetch reply holds an array. For example, what == 1 with data
                                // [{...},{...}] gives a two-element list for setBedsteadInfo.
                                List<BedsteadInfoBean> infoBeanList = JSON.parseArray(info, BedsteadInfoBean.class);
                                if (mvpView != null) {
                                    mvpView.setBedsteadInfo(infoBeanList);
                                }
                                break;
                            // The data field of a delete reply is never read.
                            case DELETE_BEDSTEAD_INFO:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                        }
                    } else {
                        String message = status.getString("message");
                        if (mvpView != null) {
                            mvpView.onError(message, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

    };
}
