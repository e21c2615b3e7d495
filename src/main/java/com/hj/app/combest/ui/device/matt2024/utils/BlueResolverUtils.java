/*
 * Decodes one frame received from the device and posts recognised replies on EventBus. The frame
 * loses its first four and last three bytes, and the first remaining byte selects the reply kind.
 * Only two kinds are handled: -31 carries one error code byte, and 1 carries twelve bytes of text.
 * Any other kind is only logged.
 */
package com.hj.app.combest.ui.device.matt2024.utils;

import android.util.Log;

import com.hj.app.combest.ui.device.matt2024.bean.BlueErrorEventBean;
import com.hj.app.combest.ui.device.matt2024.bean.BlufiMacEventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlueResolverUtils {
    private static final String TAG = "BlueResolverUtils";
    public static void parseDataFromDevice(byte[] rdata) {
        int rlength = rdata.length;
        List<Byte> mdata = new ArrayList<>();
        // Keeps bytes 4 up to length-4. A 20-byte frame yields 13 bytes, just enough for the text
        // reply, and a frame of 7 bytes or fewer yields nothing.
        for (int i = 4; i < rlength - 3; i++) {
            mdata.add(rdata[i]);
        }
        if (mdata.isEmpty()) {
            Log.e(TAG, "parseDataFromDevice():数据长度不正确，为" + rlength);
            return;
        }
        byte cmd = mdata.get(0);
        Log.d(TAG, "parseDataFromDevice():cmd=" + cmd);
        switch (cmd) {
            // Needs the kind byte plus one code byte, which is posted as the raw signed byte.
            case -31:
                if (mdata.size() < 2) {
                    Log.e(TAG, "parseDataFromDevice():数据长度不正确，为" + mdata.size());
                    break;
                }
                BlueErrorEventBean bean = new BlueErrorEventBean();
                bean.setErrorCode(mdata.get(1));
                EventBus.getDefault().post(bean);
                break;
            case 1:
                if (mdata.size() < 13) {
                    Log.e(TAG, "parseDataFromDevice():数据长度不正确，为" + mdata.size());
                    break;
                }
                BlufiMacEventBean macEventBean = new BlufiMacEventBean();
                byte[] macData = new byte[12];
                for (int i = 1; i < 13; i++) {
                    macData[i - 1] = mdata.get(i);
                }
                // The twelve bytes after the kind byte become a String in the platform default
                // charset and are posted as the Wi-Fi MAC.
                macEventBean.setWifiMac(new String(macData));
                EventBus.getDefault().post(macEventBean);
                break;
        }
    }

}
