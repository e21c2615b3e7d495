/* Stand-in for OkSocket's TextUtils (com.xuhao.didi, not served): the called members only. */
package com.xuhao.didi.socket.common.interfaces.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
