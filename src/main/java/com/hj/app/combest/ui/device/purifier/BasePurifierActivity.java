/*
 * Base for purifier screens that talk to the Miotlink platform: onCreate fetches the platform
 * singleton with the application instance and registers the activity as its UI listener, and
 * onResume registers it again so the screen in front receives the callbacks. Subclasses implement
 * updateUI, which handler calls on the main thread with each message's obj and what, swallowing
 * any exception it throws. Session-loss and logout callbacks only show toasts, device callbacks do
 * nothing, and a single progress dialog is created lazily.
 */
package com.hj.app.combest.ui.device.purifier;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.ui.base.BaseActivity;
import com.miot.android.listener.MiotPlatformUIListener;
import com.miot.android.platform.MiotlinkPlatform;

public abstract class BasePurifierActivity extends BaseActivity implements MiotPlatformUIListener {

    protected MiotlinkPlatform miotlinkPlatform = null;
    protected ProgressDialog dlg;

    /**
     * Set to this activity in onCreate; showProgressDialog builds its dialog with it, so it must
     * not be called before onCreate.
     */
    protected Context context;

    /**
     * 更新界面要做的事情
     */
    protected abstract void updateUI(Object obj, int msgID) throws Exception;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Exceptions from updateUI are printed and dropped so one failed update does not
                // end the activity.
                updateUI(msg.obj, msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 取消进度条对话框
     */
    public void cancelProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dlg != null && dlg.isShowing()) {
            dlg.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        miotlinkPlatform = MiotlinkPlatform.getInstance(MyApplication.getInstance());
        miotlinkPlatform.setMiotPlatformUIListener(this);
    }

    @Override
    public void serverDisconnected(int reason, String errorMsg, String obj)
            throws Exception {
        showToast("与平台断开连接,请调用LOGIN方法登录");

    }

    @Override
    public void onReceiverDevice(String deviceID, String deviceType)
            throws Exception {
    }

    @Override
    public void onLogot(String logotStatus) throws Exception {

        showToast("账户已经在别的地方登录,请重新登录");
    }

    @Override
    public void showProgressDialog() {
        // One dialog is created on first use and reused; showing is skipped if it is already
        // visible.
        if (dlg == null) {
            dlg = new ProgressDialog(context);
            dlg.setCanceledOnTouchOutside(false);
        }
        if (!dlg.isShowing())
            dlg.show();
    }

    @Override
    public void onReceiverDeviceState(String deviceID, String state, String obj)
            throws Exception {
    }

    @Override
    protected void onResume() {
        // Re-registering matters because the platform is one shared instance and another screen
        // may have set itself as the listener in the meantime.
        if (miotlinkPlatform != null)
            miotlinkPlatform.setMiotPlatformUIListener(this);
        super.onResume();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int reason) {

    }
}
