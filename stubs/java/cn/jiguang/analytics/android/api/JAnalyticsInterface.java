/* Plain stand-in for the JAnalytics SDK (analytics service, not served): the called members only; it records nothing. */
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }
}
