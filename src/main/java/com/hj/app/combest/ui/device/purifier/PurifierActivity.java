/*
 * Control screen for one bound purifier. On creation it asks AirQualityPresenter for the city's
 * air quality and sends a query frame to the device. Device reports arrive in onReceiverDevice,
 * are turned into hex text, trimmed to the first report's length and converted to bytes for
 * PurifierView. Each user action that PurifierView reports through ControlListener builds a frame
 * with PurifierCommands and goes through sendDataToDevice. That method wraps the frame with puId
 * as UART parameters and runs a PurifierCommandTask tagged 40002 on the shared handler.
 */
package com.hj.app.combest.ui.device.purifier;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import command.PurifierCommands;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.AirQualityBean;
import com.hj.app.combest.biz.device.presenter.AirQualityPresenter;
import com.hj.app.combest.biz.device.view.IAirQualityView;
import com.hj.app.combest.device.purifier.PurifierCommandTask;
import com.hj.app.combest.device.purifier.PurifierRequestBuilder;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.view.PurifierView;
import com.miot.android.util.MiotlParseUartUtil;

import java.util.Map;

public class PurifierActivity extends BasePurifierActivity implements IAirQualityView, PurifierView.ControlListener {

    private PurifierView             purifier_view;

    private String              city;
    private String              puId;
    private String              name;
    /**
     * Zero means no report has been seen yet; the field is set from the first report and is never
     * reset while the activity lives.
     */
    private int                 resultStringLength = 0;

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // These extras are put by PurifierListActivity when an online device is tapped.
        city = bundle.getString("city");
        puId = bundle.getString("puId");
        name = bundle.getString("name");
        Log.e(TAG, "city = " + city + "\npuId = " + puId + "\nname = " + name);
    }

    @Override
    public void initViews() {
        super.initViews();
        purifier_view = findViewById(R.id.purifier_view);
        purifier_view.setControlListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purifier);
        super.onCreate(savedInstanceState);
        AirQualityPresenter airQualityPresenter = new AirQualityPresenter(this);
        presenter = airQualityPresenter;
        // The view is attached before the request, so the answer can reach setAirQualityInfo.
        airQualityPresenter.attachView(this);
        airQualityPresenter.getAirQualityInfo(city);
        // Asks the device for its current state; the reply is handled in onReceiverDevice.
        getDeviceInfo();
    }

    @Override
    public void onError(String msg, int code) {
        super.onError(msg, code);
        Log.e(TAG, "获取城市空气质量失败 : " + msg);
    }

    @Override
    public void onReceiverDevice(String did, String data) throws Exception {
        super.onReceiverDevice(did, data);
        String string = MiotlParseUartUtil.byteToStr(data);
        Log.e(TAG, "原始数据 = " + string);
        // The length of the first frame is taken as the frame length; later data keeps only that
        // many trailing characters. For example, with a first length of 20 and a 26-character
        // string, the first 6 characters are dropped. A later string no longer than the first is
        // kept whole.
        if (resultStringLength == 0) {
            resultStringLength = string.length();
        } else if (string.length() > resultStringLength) {
            string = string.substring(string.length() - resultStringLength);
        }
        Log.e(TAG, "处理数据 = " + string);
        // An empty string is skipped; otherwise each pair of hex characters becomes one state byte
        // for the view.
        if (!TextUtils.isEmpty(string)) {
            byte[] state = PhoneValidator.hexToBytes(string);
            purifier_view.initState(state);
        }
    }

    @Override
    protected void updateUI(Object obj, int requestCode) throws Exception {
        // Replies to the 40002 commands sent here are only logged; the view is refreshed from
        // device reports instead.
        Log.e(TAG, "updateUI: " + obj.toString());
    }

    @Override
    public void setAirQualityInfo(AirQualityBean airQualityInfo) {
        // Fills the city AQI part of the view from the presenter's answer.
        purifier_view.setCityAQI(airQualityInfo);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(name);
        iv_left.setVisibility(View.VISIBLE);
    }

    /********************************************
     **************** 空气净化器控制 ****************
     ********************************************/

    @Override
    public void setAnion(boolean opt) {
        sendDataToDevice(PurifierCommands.buildAnionFrame(opt));
    }

    @Override
    public void setLock(boolean opt) {
        sendDataToDevice(PurifierCommands.buildLockFrame(opt));
    }

    @Override
    public void setMode(byte mode) {
        sendDataToDevice(PurifierCommands.buildModeFrame(mode));
    }

    @Override
    public void setPower(boolean opt) {
        sendDataToDevice(PurifierCommands.buildPowerFrame(opt));
    }

    @Override
    public void setSterilize(boolean opt) {
        sendDataToDevice(PurifierCommands.buildSterilizeFrame(opt));
    }

    @Override
    public void setTimeOff(int hours) {
        sendDataToDevice(PurifierCommands.buildTimerFrame(hours));
    }

    @Override
    public void setWindLevel(int level) {
        sendDataToDevice(PurifierCommands.buildWindLevelFrame(level));
    }

    /**
     * Sends a query frame, which prompts the device to report its state.
     */
    private void getDeviceInfo() {
        sendDataToDevice(PurifierCommands.buildQueryFrame());
    }

    private void sendDataToDevice(String data) {
        // Each command builds a new task tagged 40002 that shares the activity's handler and
        // platform connection.
        PurifierCommandTask commandTask = new PurifierCommandTask(miotlinkPlatform, 40002, handler);
        // The frame is addressed to the device through puId.
        Map<String, Object> params = PurifierRequestBuilder.buildUartParams(puId, data);
        commandTask.execute(params);
    }
}
