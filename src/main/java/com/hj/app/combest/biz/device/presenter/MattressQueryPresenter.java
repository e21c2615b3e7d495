/*
 * Looks up a mattress by a keyword and shows the result on the attached view. queryMattressDevice
 * puts the keyword from MattressQueryParams into the query string of a GET and sends it through
 * the shared HttpClient's dialog variant, along with a message string. httpListener then reads the
 * reply's "status" code. For the matching tag, code 0 turns "data" into a MattressBean for the
 * view, and any other code reports the server message.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.MattressBean;
import com.hj.app.combest.biz.device.params.MattressQueryParams;
import com.hj.app.combest.biz.device.view.IMattressQueryView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import network.HttpClient;
import service.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressQueryPresenter extends BasePresenter<IMattressQueryView> {

    private Activity mActivity;

    /**
     * Tag that ties the single outgoing query to its branch in onSucceed.
     */
    private final int QUERY_MATTRESS_DEVICE = 0x01;

    public MattressQueryPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查询床垫设备
     */
    public void queryMattressDevice(MattressQueryParams params){
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        // The keyword is concatenated straight onto the URL; a null keyword would become the text
        // "null".
        Request<String> request = NoHttp.createStringRequest("http://203.0.113.10:8086/public/scan_bed_machine/search?keyword=" + params.getKeyword(), RequestMethod.GET);
        httpClient.executeWithDialog(mActivity, QUERY_MATTRESS_DEVICE, request, httpListener, false, true,"正在查询床垫信息...");
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    JSONObject statusJSONObject = new JSONObject(status);
                    int code = statusJSONObject.getInt("code");
                    // The tag is checked before the code, so a reply with any other tag is ignored
                    // even when it is an error.
                    if (what == QUERY_MATTRESS_DEVICE) {
                        if (code == 0) {
                            String data = jsonObject.getString("data");
                            MattressBean bean = JSON.parseObject(data, MattressBean.class);
                            if(mvpView != null){
                                mvpView.setDeviceInfo(bean);
                            }
                        } else {
                            String message = statusJSONObject.getString("message");
                            if(mvpView != null){
                                // The view gets -1 here instead of the server's code, so it cannot
                                // tell different server errors apart by number.
                                mvpView.onError(message,-1);
                            }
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
