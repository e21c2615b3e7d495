/* Plain stand-in for Tencent's QQ SDK (sign-in and share, not served): the called members only. */
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
