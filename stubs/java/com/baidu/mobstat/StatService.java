/* Plain stand-in for Baidu Mobstat (analytics, not served): the called members only; it records nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void autoTrace(Context context) {
    }
}
