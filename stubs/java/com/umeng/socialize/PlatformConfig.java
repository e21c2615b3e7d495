/* Plain stand-in for umeng share's PlatformConfig (not served): the called members only. */
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * These setters keep nothing here; umeng's PlatformConfig stores the keys for its share
     * platforms.
     */
    public static void setFileProvider(String authority) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
