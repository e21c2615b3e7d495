package com.hj.app.combest.chat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 聊天模块的提示
 */
public class ToastUtil {

    public static void shortToast(Context context, String text) {
        // Needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
