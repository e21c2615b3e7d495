/* Plain stand-in for the umeng SDK (analytics and share, not served): the called members only. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }

    /**
     * Does nothing here; umeng's init starts its SDK with these keys.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
