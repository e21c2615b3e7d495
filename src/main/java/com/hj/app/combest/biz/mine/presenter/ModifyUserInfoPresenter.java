/*
 * Edits the user's profile. uploadHeadImage sends a picture file as a multipart field and passes
 * the image address from the reply to the view's setImageUrl. modifyUserInfo posts an avatar
 * address and a real name. Both calls share one listener and are told apart by their request tags:
 * MODIFY_USER_INFO (0) and the literal 1000. The upload reply is read as a flat object with a src
 * field. The profile reply uses the status/code envelope.
 */
package com.hj.app.combest.biz.mine.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.mine.params.ModifyUserInfoParams;
import com.hj.app.combest.biz.mine.view.IUserModifyUserInfoView;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;

import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceLocator;

public class ModifyUserInfoPresenter extends BasePresenter<IUserModifyUserInfoView> {
    private Activity mActivity;
    /**
     * Tag for the profile update; the image upload uses the literal tag 1000, so the two cases in
     * onSucceed stay distinct.
     */
    private final int MODIFY_USER_INFO = 0b00000000;

    public ModifyUserInfoPresenter(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * Empty strings become null, so fastjson leaves that field out of the JSON body under its
     * default settings. Both arguments must be non-null because isEmpty is called on them.
     */
    public void modifyUserInfo(String imageUrl, String realName) {
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        ModifyUserInfoParams params = new ModifyUserInfoParams();
        params.setAvatar(imageUrl.isEmpty() ? null: imageUrl);
        params.setRealName(realName.isEmpty() ? null: realName);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/appuser/update", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, MODIFY_USER_INFO, request, httpListener, false, true);
    }

    public void uploadHeadImage(File file, boolean showLoading) {
        // A missing file shows a toast and stops before any request is made.
        if (!file.exists()) {
            showToast(mActivity, mActivity.getString(R.string.upload_file_not_exist));
            return;
        }
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10/admin/upfile/up.html", RequestMethod.POST);
        // The file is attached as the multipart field headImg instead of a JSON body.
        request.add("headImg", new FileBinary(file));
        // Tag 1000 routes the reply to the upload case in onSucceed.
        httpClient.execute(mActivity, 1000, request, httpListener, false, showLoading);
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                switch (what) {
                    case MODIFY_USER_INFO:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            JSONObject statusJSONObject = new JSONObject(status);
                            int code = statusJSONObject.getInt("code");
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
                    // The upload reply has no status envelope; only its src string is read and
                    // passed to setImageUrl, and a missing src throws JSONException, which is just
                    // printed.
                    case 1000:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String src = jsonObject.getString("src");
                            mvpView.setImageUrl(src);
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
