package com.hj.app.combest.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天模块的偏好设置
 */
public class SharePreferenceManager {

    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        // Each call replaces the shared instance. MODE_PRIVATE keeps the file private to this app.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
