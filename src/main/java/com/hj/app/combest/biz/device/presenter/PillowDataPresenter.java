/*
 * Sends a device's pillow readings to the server, and fetches, shares and edits them, reporting
 * results to an IPillowDataView. Each public method builds a JSON body and posts it through the
 * HttpClient looked up from ServiceLocator under "HTTP". It tags the call with one of the int
 * codes below. All replies come back to the single httpListener. That listener checks for HTTP
 * 200, reads the server's status code and routes by the tag to the matching view callback.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.device.bean.ImageShareBean;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.hj.app.combest.biz.device.params.GetLastPillowDataParams;
import com.hj.app.combest.biz.device.params.GetPillowDataParams;
import com.hj.app.combest.biz.device.params.ShareDataParams;
import com.hj.app.combest.biz.device.params.UpdateAsleepAwakeParams;
import com.hj.app.combest.biz.device.view.IPillowDataView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowDataPresenter extends BasePresenter<IPillowDataView> {
    private static final String TAG = "PillowDataPresenter";
    private Activity mActivity;

    /**
     * Request tags passed to execute and handed back as what in httpListener. Each must be
     * distinct, since two requests sharing a value would be routed to the same case.
     */
    private final int UPLOAD_PILLOW_DATA = 0;
    private final int GET_PILLOW_DATA = 1;
    private final int GET_LAST_PILLOW_DATA = 2;
    private final int GET_PILLOW_SHARE_IMAGE = 3;
    private final int REPORT_PILLOW_SHARE = 4;
    private final int UPDATE_ASLEEP_OR_AWAKE_TIME = 5;

    /**
     * The activity is passed to every execute call and is held for the presenter's lifetime.
     */
    public PillowDataPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 上传数据
     * @param mac 药垫的mac地址
     * @param dtoForPillowList
     */
    public void uploadData(String mac, List<ReportDtoForPillow> dtoForPillowList) {
        // A null or empty list sends nothing and produces no view callback, so the view gets
        // neither onSuccess nor onError.
        if (dtoForPillowList == null || dtoForPillowList.size() == 0){
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/pillowdata/add", RequestMethod.POST);
        // PillowDataUtil.toJsonReports combines the mac and the list into the JSON body, which is
        // sent as is; the same string is logged first.
        String jsonReports = PillowDataUtil.toJsonReports(mac, dtoForPillowList);
        Log.d(TAG, "uploadData():入参: " + jsonReports);
        request.setDefineRequestBodyForJson(jsonReports);
        httpClient.execute(mActivity, UPLOAD_PILLOW_DATA, request, httpListener, false, true);
    }

    /**
     * 根据日期获取数据
     * @param mid
     * @param mCalendarDate
     */
    public void getDataByDate(int mid, long  mCalendarDate) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // The body carries the machine id, with mCalendarDate as startTime. The reply's data list
        // goes to setPillowData, the same callback that getLastData ends in.
        GetPillowDataParams params = new GetPillowDataParams();
        params.setMachineId(mid);
        params.setStartTime(mCalendarDate);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/pillowdata/by/date", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        Log.d(TAG, "getDataByDate():url: " + "https://203.0.113.10:8446/pillowdata/by/date");
        Log.d(TAG, "getDataByDate():body: " + JSON.toJSONString(params));
        httpClient.execute(mActivity, GET_PILLOW_DATA, request, httpListener, false, true);
    }

    public void getLastData(String mac) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // Looks up by mac address instead of machine id. Its reply is parsed like a by-date reply
        // and also ends in setPillowData, so the view cannot tell the two apart.
        GetLastPillowDataParams params = new GetLastPillowDataParams();
        params.setMacAddress(mac);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/pillowdata/user/new_pillowdata", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, GET_LAST_PILLOW_DATA, request, httpListener, false, true);
    }

    public void getShareImage(int shareType, int pillowDataId){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // shareType and pillowDataId go in one ShareDataParams. The reply's data object is parsed
        // into an ImageShareBean for setShareImage.
        ShareDataParams params = new ShareDataParams();
        params.setType(shareType);
        params.setPillowDataId(pillowDataId);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/share/draw", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, GET_PILLOW_SHARE_IMAGE, request, httpListener, false, true);
    }

    public void reportShare(int shareType){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // Only the type is set here, with no data id. httpListener has no case for
        // REPORT_PILLOW_SHARE, so a code 0 reply calls nothing, while a non-zero code still
        // reaches onError.
        ShareDataParams params = new ShareDataParams();
        params.setType(shareType);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/share/add", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, REPORT_PILLOW_SHARE, request, httpListener, false, false);
    }

    public void updateAsleepOrAwake(int pillowDataId, Long asleepTime, Long awakeTime){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        // asleepTime and awakeTime are boxed Longs, so either may be passed as null. On success
        // the server's data list is parsed and handed to updateAsleepOrAwakeTimeSuccess.
        UpdateAsleepAwakeParams params = new UpdateAsleepAwakeParams();
        params.setId(pillowDataId);
        params.setBedTime(asleepTime);
        params.setAwakeTime(awakeTime);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/pillowdata/update/bed_awake_time", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, UPDATE_ASLEEP_OR_AWAKE_TIME, request, httpListener, false, true);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 is handled. Any other code, and any reply whose body fails to parse,
            // ends with no view callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String json = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The status member is read as text and parsed again into its own object. Code
                    // 0 means success, and any other code comes with a message.
                    String status = jsonObject.getString("status");
                    JSONObject statusObject = new JSONObject(status);
                    int code = statusObject.getInt("code");
                    if (code == 0) {
                        switch (what) {
                            case UPLOAD_PILLOW_DATA:
                                if (mvpView != null) {
                                    mvpView.onSuccess();
                                }
                                break;
                            // Both tags expect data to hold a list of reports, which
                            // PillowDataUtil.parseReportDataList turns into PillowReportData
                            // objects before the view sees them.
                            case GET_PILLOW_DATA:
                            case GET_LAST_PILLOW_DATA:
                                String data = jsonObject.getString("data");
                                List<PillowReportData> pillowData = PillowDataUtil.parseReportDataList(data);
                                if (mvpView != null) {
                                    mvpView.setPillowData(pillowData);
                                }
                                break;
                            case GET_PILLOW_SHARE_IMAGE:
                                ImageShareBean imageShareBean = JSON.parseObject(jsonObject.getString("data"), ImageShareBean.class);
                                if (mvpView != null) {
                                    mvpView.setShareImage(imageShareBean);
                                }
                                break;
                            case UPDATE_ASLEEP_OR_AWAKE_TIME:
                                String updateData = jsonObject.getString("data");
                                List<PillowReportData> updatePillowData = PillowDataUtil.parseReportDataList(updateData);
                                if (mvpView != null) {
                                    mvpView.updateAsleepOrAwakeTimeSuccess(updatePillowData);
                                }
                                break;
                        }
                    } else {
                        // Errors go to onError with the server's code for every tag, including
                        // UPLOAD_PILLOW_DATA and REPORT_PILLOW_SHARE.
                        String message = statusObject.getString("message");
                        if (mvpView != null) {
                            mvpView.onError(message, code);
                        }
                    }
                } catch (JSONException e) {
                    // A missing status, code, message or data member throws JSONException, so the
                    // view hears nothing for that request.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
