/*
 * Runs one purifier platform request on a background thread and returns the outcome through a
 * Handler. The constructor fixes the platform, the command code and the handler. doInBackground
 * maps the command to the matching MiotlinkPlatform call using the first parameter map, and
 * onPostExecute logs the Result and posts it as a Message whose what is the command code. As an
 * AsyncTask, each instance executes only once.
 */
package com.hj.app.combest.device.purifier;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;

import java.util.Map;

/**
 * 空气净化器命令任务
 */
public class PurifierCommandTask extends AsyncTask<Map<String, Object>, Void, Result> {

    private int command;
    private Handler handler;
    private MiotlinkPlatform platform;

    public PurifierCommandTask(MiotlinkPlatform platform, int cmd, Handler handler) {
        this.platform = platform;
        this.command = cmd;
        this.handler = handler;
    }

    @Override
    protected Result doInBackground(Map<String, Object>... params) {
        // An unknown command code skips the switch, and this empty Result is returned so
        // onPostExecute still gets an object.
        Result result = new Result();
        // 请求参数可能含账号和密码摘要, 只记录命令
        Log.e("aaa", "command = " + command);

        switch (command) {
            case PurifierCommand.CMD_LOGIN:
                // Only the first map passed to execute is used; any further maps are ignored.
                result = platform.miotlinkPlatform_getLogin(params[0]);
                break;
            case PurifierCommand.CMD_ADD_DEVICE:
                result = platform.miotlinkPlatform_addDevice(params[0]);
                break;
            case PurifierCommand.CMD_ADD_SHARE:
                result = platform.miotlinkPlatform_addShare(params[0]);
                break;
            case PurifierCommand.CMD_DELETE_SHARE:
                result = platform.miotlinkPlatform_deleteShare(params[0]);
                break;
            case PurifierCommand.CMD_DELETE_DEVICE:
                result = platform.miotlinkPlatform_deleteDevice(params[0]);
                break;
            case PurifierCommand.CMD_GET_SHARE_LIST:
                result = platform.miotlinkPlatform_getShareList(params[0]);
                break;
            case PurifierCommand.CMD_GET_DEVICE_LIST:
                result = platform.miotlinkPlatform_getNewDeviceList(params[0]);
                break;
            case PurifierCommand.CMD_SEND_DEVICE:
                result = platform.miotlinkPlatform_sendDevice(params[0]);
                break;
            case PurifierCommand.CMD_UPDATE_NAME:
                result = platform.miotlinkPlatform_updatePuName(params[0]);
                break;
            case PurifierCommand.CMD_QR_CODE:
                // The QR call takes a string rather than the map, read from the "qrcode" key as
                // set by buildQrCodeParams.
                result = platform.miotlinkPlatform_qRcode(params[0].get("qrcode").toString());
                break;
            case PurifierCommand.CMD_GET_REG_CODE:
                result = platform.miotlinkPlatform_getUserRegistionCode(params[0]);
                break;
            case PurifierCommand.CMD_GET_REG:
                result = platform.miotlinkPlatform_getUserRegistration(params[0]);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        Message message = new Message();
        // Code 0 logs the message text and any other code logs the data; both paths only log and
        // do not change what is posted.
        if (result.getCode() == 0) {
            Log.e("error", result.getMsg());
        } else {
            Log.e("error", result.getData().toString());
        }
        // With no handler the result is dropped after logging.
        if (handler != null) {
            message.what = command;
            message.obj = result;
            handler.sendMessage(message);
        }
    }


}
