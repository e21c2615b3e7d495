/*
 * Shows one air purifier's state and sends it control commands through an AirPurifierMqClient
 * keyed by the device MAC. All timing runs through mHandler: every sent frame is remembered in
 * resendData and arms a 5-second reply timeout. Each reply arriving as RECEIVE_DATA_FROM_AMQP
 * clears the timeouts, updates the view and arms a 25-second idle timer that polls with an empty
 * frame. A missed reply is resent once; a second miss shows the offline dialog or, for users who
 * are not the binder, a toast. A Wi-Fi setup success event opens a 30-second window in which
 * timeouts trigger polls instead.
 */
package com.hj.app.combest.ui.device.purifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.AirPurifierNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.airpurifier.AirPurifierMqClient;
import com.hj.app.combest.ui.dialog.AirPurifierOfflineDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.view.AirPurifierViewNew;
import com.hj.app.combest.view.WaitDialog;

import java.io.Serializable;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

import purifier.protocol.PacketCommands;
import purifier.protocol.PurifierDataParser;

/**
 * 类描述：空气净化器
 */
public class AirPurifierActivity extends Activity implements View.OnClickListener {

    protected TextView tv_title;
    protected LinearLayout ll_left;
    protected LinearLayout ll_right;
    protected ImageView iv_left;
    protected ImageView iv_right;

    private Device device;
    private String deviceId;

    /**
     * True when the device's user type is BIND_USER; it decides the settings icon and whether
     * offline shows a dialog or a toast.
     */
    private boolean mBinder;

    private AirPurifierOfflineDialog offlineDialog;
    private AirPurifierMqClient manager;

    /**
     * Last frame sent, which is resent once when a reply timeout fires.
     */
    private byte[] resendData;

    /**
     * True only in the 30 seconds after a Wi-Fi setup event; while true, reply timeouts poll again
     * instead of resending or going offline.
     */
    private boolean configSuccessToConnect = false;

    /**
     * Allows one resend per reply; the resend clears it and each received frame sets it again.
     */
    private boolean needToResendCommand = true;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case NO_DATA_RECEIVED_NORMAL:
                    mHandler.sendEmptyMessage(GET_AIR_PURIFIER_STATUS);
                    break;

                // Example with no replies: a command at 0 s times out at 5 s and is resent, which
                // arms another timeout; at 10 s the flag is false, so the screen goes offline.
                case NO_DATA_RECEIVED_AFTER_COMMAND:
                    if (configSuccessToConnect) {
                        mHandler.sendEmptyMessage(GET_AIR_PURIFIER_STATUS);
                        break;
                    }
                    if (needToResendCommand) {
                        publishMessage(resendData);
                        needToResendCommand = false;
                    } else {
                        hideProgressDialog();
                        showOfflineDialog();
                        airPurifierViewNew.setOfflineState();
                    }
                    break;
                case GET_AIR_PURIFIER_STATUS:
                    publishMessage(PacketCommands.buildEmptyFrame(deviceId));
                    break;

                case RECEIVE_DATA_FROM_AMQP:
                    // removeMessages drops every pending timeout of both kinds, including ones
                    // armed by several commands in a row.
                    mHandler.removeMessages(NO_DATA_RECEIVED_NORMAL);
                    mHandler.removeMessages(NO_DATA_RECEIVED_AFTER_COMMAND);
                    hideProgressDialog();
                    hideOfflineDialog();

                    byte[] data = (byte[]) msg.obj;
                    Log.d("handler", Arrays.toString(data));
                    AirPurifierNodeBean bean = PurifierDataParser.parseStatus(data);
                    // A frame that parses to null leaves the view unchanged but still rearms the
                    // idle timer and the resend allowance.
                    if (bean != null) {
                        airPurifierViewNew.updateView(bean);
                    }
                    // After 25 s without data the normal timeout queues a status poll, so a live
                    // device is queried after each 25 s of silence.
                    mHandler.sendEmptyMessageDelayed(NO_DATA_RECEIVED_NORMAL, MAX_RECEIVE_DATA_INTERVAL);
                    needToResendCommand = true;
                    break;
            }
        }
    };
    /**
     * Each control on the view becomes a frame for this deviceId and goes out through
     * publishMessage, so every user action arms a reply timeout.
     */
    private AirPurifierViewNew.ControlListener controlListenerNew = new AirPurifierViewNew.ControlListener() {
        @Override
        public void setWindSpeed(int windSpeed) {
            publishMessage(PacketCommands.buildFanModeFrame(deviceId, windSpeed));
        }

        @Override
        public void setTimingRemain(int timingRemain) {
            publishMessage(PacketCommands.buildFanSpeedFrame(deviceId, timingRemain));
        }

        @Override
        public void setSleep(boolean isOn) {
            publishMessage(PacketCommands.buildTimerFrame(deviceId, isOn));
        }

        @Override
        public void setAuto(boolean isOn) {
            publishMessage(PacketCommands.buildQueryFrame(deviceId, isOn));
        }

        @Override
        public void setPower(boolean isOn) {
            publishMessage(PacketCommands.buildLightFrame(deviceId, isOn));
        }

        @Override
        public void setLock(boolean isOn) {
            publishMessage(PacketCommands.buildPowerFrame(deviceId, isOn));
        }

        @Override
        public void setUv(boolean isOn) {
            publishMessage(PacketCommands.buildLockFrame(deviceId, isOn));
        }
    };

    /**
     * Message codes for mHandler; RECEIVE_DATA_FROM_AMQP messages carry the raw frame bytes in
     * obj.
     */
    public static final int RECEIVE_DATA_FROM_AMQP = 1;
    private static final int NO_DATA_RECEIVED_NORMAL = 2;
    private static final int NO_DATA_RECEIVED_AFTER_COMMAND = 3;
    private static final int GET_AIR_PURIFIER_STATUS = 4;

    private static final long MAX_RECEIVE_DATA_INTERVAL = 25000;
    private static final long MAX_RECEIVE_DATA_TIMEOUT = 5000;
    private AirPurifierViewNew airPurifierViewNew;
    private WaitDialog progressDialog;

    private void publishMessage(byte[] data) {
        resendData = data;
        // Without a client the frame is not sent, but the timeout is still armed, so the resend
        // and offline path still runs.
        if (manager != null) {
            manager.enqueue(data);
        }

        mHandler.sendEmptyMessageDelayed(NO_DATA_RECEIVED_AFTER_COMMAND, MAX_RECEIVE_DATA_TIMEOUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_purifier);

        ActivityUtil.setupActivity(this);
        ActivityUtil.setupActivity(this);

        // initData must run first, because setHeader reads device and mBinder and the client needs
        // deviceId.
        initData();
        setHeader();
        initViews();
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // The client gets mHandler to deliver frames and is built before the first poll is queued;
        // the progress dialog stays until a reply or the offline path hides it.
        manager = new AirPurifierMqClient(mHandler, deviceId);
        mHandler.sendEmptyMessage(GET_AIR_PURIFIER_STATUS);
        showProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_bar_left:
                finish();
                break;
            case R.id.ll_top_bar_right:
                Intent intent = new Intent(AirPurifierActivity.this, AirPurifierConfigGuideActivity.class);
                // Passes this device's MAC to the setup guide, which forwards it to the next step.
                intent.putExtra("mac", device.getMacAddress());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showToast(String msg) {
        ToastUtil2.show(this, msg);
    }

    public void setHeader() {

        tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_top_bar_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        iv_left = (ImageView) findViewById(R.id.iv_top_bar_left_back);
        iv_right = (ImageView) findViewById(R.id.iv_top_bar_right);

        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);

        tv_title.setText(device.getProductName());
        iv_left.setVisibility(View.VISIBLE);
        if (mBinder) {
            iv_right.setImageResource(R.drawable.icon_settings_gray);
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {

        Intent intent = getIntent();
        // A missing or non-Device extra fails here or at getMacAddress, so the screen needs a
        // Device to run.
        Serializable ser = intent.getSerializableExtra("device");
        device = (Device) ser;

        deviceId = device.getMacAddress();
        // Comparing from the constant side keeps a null user type false.
        mBinder = "BIND_USER".equals(device.getUserType());
    }

    public void initViews() {
        airPurifierViewNew = (AirPurifierViewNew) findViewById(R.id.purifier_view_new);
        airPurifierViewNew.setControlListener(controlListenerNew);
    }

    @Subscribe
    public void onEventMainThread(EventType type) {
        switch (type) {
            case CONFIG_WIFI_SUCCESS: {
                configSuccessToConnect = true;
                hideOfflineDialog();
                showProgressDialog();
                // After a Wi-Fi setup success: poll at 5 s, then at 30 s end the
                // poll-instead-of-resend window and hide the progress dialog even without a reply.
                mHandler.postDelayed(() -> mHandler.sendEmptyMessage(GET_AIR_PURIFIER_STATUS), 5000);
                mHandler.postDelayed(() -> {
                    configSuccessToConnect = false;
                    hideProgressDialog();
                }, 30000);
                break;
            }
        }
    }

    private void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showOfflineDialog() {
        // Users who are not the binder only get a toast; the dialog, created once for this MAC, is
        // only for the binder.
        if (!mBinder) {
            showToast("设备已离线");
            return;
        }
        if (offlineDialog == null) {
            offlineDialog = new AirPurifierOfflineDialog(this, device.getMacAddress());
        }
        if (!offlineDialog.isShowing() && !isFinishing()) {
            offlineDialog.show();
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this, "正在连接净化器，请稍候...");
            // Not cancelable, so it stays until a reply, the offline path, the end of the setup
            // window or onDestroy hides it.
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (manager != null) {
            manager.stop();
        }
        // Pending polls, timeouts and set-up tasks go too, so none runs the handler after destroy.
        mHandler.removeCallbacksAndMessages(null);
        hideOfflineDialog();
        hideProgressDialog();
        super.onDestroy();
    }
}
