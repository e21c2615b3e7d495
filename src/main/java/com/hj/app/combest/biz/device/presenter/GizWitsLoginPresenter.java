/*
 * Handles a login reply by parsing the whole body as GizUserData, storing it through UserPrefs and
 * reporting success or failure to an IMvpView.
 */
package com.hj.app.combest.biz.device.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.GizUserData;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.UserPrefs;
import com.yolanda.nohttp.rest.Response;

public class GizWitsLoginPresenter extends BasePresenter<IMvpView> {

    private Activity mActivity;

    public GizWitsLoginPresenter(Activity activity) {
        this.mActivity = activity;
    }

    public void login(String account) {
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only response code 201 is processed. A 200 or any other code is ignored here.
            if (response.getHeaders().getResponseCode() == 201) {
                String result = response.get();
                // Only request id 2000 is handled. The same number is used below as the error
                // code.
                if (what == 2000) {
                    // The whole body is mapped straight to GizUserData, with no status and data
                    // envelope like the other presenters use.
                    GizUserData bean = JSON.parseObject(result, GizUserData.class);
                    //存储数据
                    UserPrefs prefs = new UserPrefs(mActivity);
                    // The parsed value is stored before the view is notified, so the prefs are
                    // updated even if no view is attached.
                    prefs.saveGizUser(bean);
                    if (mvpView != null) {
                        if (bean != null) {
                            mvpView.onSuccess();
                        } else {
                            // If parsing yields null, the view gets onError with an empty message
                            // and code 2000.
                            mvpView.onError("", 2000);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure is reported with the same empty message and code 2000.
            if (mvpView != null)
                mvpView.onError("", 2000);
        }
    };
}
