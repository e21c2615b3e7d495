/* Stand-in for NoHttp's Logger (see NoHttp.java): writes to android.util.Log. */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    private static final String TAG = "NoHttp";

    /**
     * Logs always here; NoHttp's Logger writes only once Logger.setDebug(true) was called.
     */
    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }
}
