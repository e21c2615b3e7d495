package com.hj.app.combest.jpush;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    /**
     * Passes straight to Log.d with the tag and message unchanged.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
