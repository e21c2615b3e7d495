/*
 * Plain stand-in for JPush's JCoreInterface (push core, not served): the called members only.
 * The push connection never registers here, so the device uid stays 0; the app key comes from the
 * JPUSH_APPKEY meta-data as the core reads it.
 */
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JCoreInterface {
    private static long uid;
    private static String appKey = "";

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("JPUSH_APPKEY") != null) {
                appKey = info.metaData.getString("JPUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty key
        }
    }

    public static long getUid() {
        return uid;
    }

    public static String getAppKey() {
        return appKey;
    }
}
