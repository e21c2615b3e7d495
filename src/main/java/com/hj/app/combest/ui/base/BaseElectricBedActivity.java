/*
 * Base screen for electric-bed control pages that talk to the bed over MQTT. onCreate runs the
 * CreateInit hooks in a fixed order, wires the shared top bar and registers with EventBus.
 * Connection events and bed report beans arriving on the bus are handed to the two abstract update
 * methods. A subclass calls bindMqttService, receives the binder through
 * onServiceConnectedListener, and can then send bytes with publish; unBindMqttService releases it.
 * The offline and progress dialogs are each built on first use and reused for the life of the
 * screen.
 */
package com.hj.app.combest.ui.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.dialog.MattressOfflineDialog;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.WaitDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础的电动床设备控制带mqtt消息功能的自定义基础Activity
 */
public abstract class BaseElectricBedActivity extends FragmentActivity implements CreateInit,
        PresentationLayerFunc, IMvpView, View.OnClickListener {

    /**
     * Simple name of the runtime subclass, so log lines name the concrete screen rather than this
     * base class.
     */
    public final String TAG = getClass().getSimpleName();

    private PresentationLayerFuncHelper presentationLayerFuncHelper;
    private WaitDialog progressDialog;
    private MattressOfflineDialog offlineDialog;
    /**
     * Set only in MqttConnection.onServiceConnected, so it stays null until the service has
     * connected; publish relies on that null to detect a screen with no binder yet.
     */
    private MqttService.LocalBinder mqttBinder;
    /**
     * Kept so unBindMqttService passes the same connection object that was bound; each
     * bindMqttService call replaces it.
     */
    private MqttConnection mqttConnection;

    protected LinearLayout ll_left;
    protected TextView tv_title;
    protected TextView tv_left;
    protected ImageView iv_left;
    protected LinearLayout ll_right;
    protected ImageView iv_right;
    protected TextView tv_right;

    @Override
    public void onClick(View v) {
        // Only the left top-bar area is handled here; the right area also reports to this listener
        // but does nothing unless a subclass overrides onClick.
        if (v.getId() == R.id.ll_top_bar_left) {
            hideSoftKeyboard(this);
            onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any view creation in this method.
        ActivityUtil.setupActivity(this);
        super.onCreate(savedInstanceState);
        presentationLayerFuncHelper = new PresentationLayerFuncHelper(this);
        // initData is the only subclass hook before setHeader, and setHeader calls
        // setOnClickListener on the top-bar views it looks up, so a layout holding them must be
        // set by now or setHeader fails with a null pointer.
        initData();
        setHeader();
        initViews();
        initListeners();
        // Added to the application's activity list here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);

        // Registration happens on every create; unregistering happens in onPause while finishing,
        // or in onDestroy otherwise, so the pair stays balanced.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideOfflineDialog();
        // onPause has already unregistered a screen that was finishing, so this check skips a
        // second unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);
    }

    @Subscribe
    public void onEventMainThread(ConnectionEvent connectStatus) {
        Log.d(TAG, "connectStatus=" + connectStatus);
        // Every connection state is passed on unfiltered; the subclass decides which states
        // matter.
        updateConnectStatus(connectStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ElectricBedNodeBean bean) {
        updateViewByReportData(bean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "isFinishing()=" + isFinishing());
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's fully qualified class name as the current one each time it returns
        // to the foreground.
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    /**
     * 绑定Mqtt服务
     */
    public void bindMqttService() {
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later in
        // MqttConnection, so mqttBinder is still null right after this returns and publish calls
        // made before that callback are only logged.
        bindService(new Intent(this, MqttService.class), mqttConnection = new MqttConnection(), BIND_AUTO_CREATE);
    }

    /**
     * 隐藏底栏Dialog
     */
    public void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) offlineDialog.dismiss();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        presentationLayerFuncHelper.hideSoftKeyboard(activity);
    }


    protected abstract void onServiceConnectedListener(MqttService.LocalBinder binder);

    /**
     * 发送数据
     *
     * @param data
     */
    public void publish(byte[] data) {
        // Data passed while no binder has arrived is dropped after the error log; nothing is
        // queued or retried.
        if (mqttBinder != null) {
            mqttBinder.sendData(data);
        } else {
            Log.e(TAG, "未获取mqttBinder对象,请先调用bindMqttService()方法初始化");
        }
    }

    @Override
    public void setHeader() {
        ll_left = findViewById(R.id.ll_top_bar_left);
        ll_right = findViewById(R.id.ll_top_bar_right);
        tv_title = findViewById(R.id.tv_top_bar_title);
        tv_left = findViewById(R.id.tv_top_bar_left);
        tv_right = findViewById(R.id.tv_top_bar_right);
        iv_left = findViewById(R.id.iv_top_bar_left_back);
        iv_right = findViewById(R.id.iv_top_bar_right);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    /**
     * 显示底栏Dialog
     *
     * @param device
     */
    public void showOfflineDialog(Device device) {
        // The dialog is built from the first device passed and then reused, so later calls with
        // another device show the first device's settings.
        if (offlineDialog == null) {
            // A mattress type of exactly 2 selects the double-bed dialog; any other value selects
            // the single one.
            boolean doubleBed = device.getMattressType() == 2;
            offlineDialog = new MattressOfflineDialog(this, doubleBed, true, device.getAudioMacAddress(), "电动床", device.getHeatService());
        }
        // The isFinishing check keeps show from being called on a window that is going away, and
        // the isShowing check makes repeated calls harmless.
        if (!offlineDialog.isShowing() && !isFinishing()) offlineDialog.show();
    }

    @Override
    public void showProgressDialog() {
        // Built once with a fixed message and reused; the same two checks as the offline dialog
        // guard the show call.
        if (progressDialog == null) progressDialog = new WaitDialog(this, "正在连接电动床，请稍候...");
        if (!progressDialog.isShowing() && !isFinishing()) progressDialog.show();
    }

    @Override
    public void showSoftKeyboard(View view) {
        presentationLayerFuncHelper.showSoftKeyboard(view);
    }

    @Override
    public void showToast(String message) {
        // Any exception from the toast utility is printed and swallowed, so a failed toast never
        // breaks the caller.
        try {
            ToastUtil2.show(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        try {
            presentationLayerFuncHelper.showToast(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当Mqtt连接状态发生变化时
     *
     * @param connectStatus
     */
    protected abstract void updateConnectStatus(ConnectionEvent connectStatus);

    /**
     * 当接收到上报时间时执行
     *
     * @param bean
     */
    protected abstract void updateViewByReportData(ElectricBedNodeBean bean);

    /**
     * The page of the R.id.viewPager pager at this position that the fragment manager restored
     * after the app was killed in the background, or null on a fresh start. Restored pages build
     * their views before the pager asks for them, so a screen takes these in initData.
     */
    protected Fragment restoredPage(int position) {
        return restoredPage(this, position);
    }

    /** The same for any screen whose pages sit in an R.id.viewPager pager (the VIP24 screens too). */
    public static Fragment restoredPage(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id, and
        // by default the item id is the position. For position 1 this looks up
        // "android:switcher:<viewPager id>:1", and it returns null when the manager holds no page
        // with that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /**
     * 取消绑定Mqtt服务
     */
    public void unBindMqttService() {
        // Exceptions are printed and ignored, for example when unbinding a connection that
        // bindMqttService never bound.
        try {
            unbindService(mqttConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于mqtt服务连接的辅助类
     */
    private class MqttConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected():收到代理人对象");
            // The cast holds only for a binder from MqttService's own process. The binder is
            // stored before the subclass callback runs, so publish already works inside
            // onServiceConnectedListener.
            mqttBinder = (MqttService.LocalBinder) service;
            onServiceConnectedListener(mqttBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The disconnect is only logged; mqttBinder keeps its old reference.
            Log.e(TAG, "onServiceDisconnected():绑定服务被意外关闭..." + name.getClassName());
        }
    }


}
