package com.hj.app.combest.chat.utils.photovideo.takevideo.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // Passes tag and message straight to Log.d.
        Log.d(tag, msg);
    }
}
