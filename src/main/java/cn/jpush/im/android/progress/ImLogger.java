package cn.jpush.im.android.progress;

import android.util.Log;

/** Log of the chat internals, on android's log, under the names its callers use. */
public final class ImLogger {

    /**
     * verbose, v and debugVerbose all write at Log.v. debug, d and both log overloads write at
     * Log.d.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    /**
     * info, logInfo and notice all write at Log.i. warn, warning and warnVerbose write at Log.w.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnVerbose(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * error, logError and severe all write at Log.e.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void severe(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Log.wtf is stronger than Log.e: depending on the device's settings, Android may end the
     * process.
     */
    public static void fatal(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
