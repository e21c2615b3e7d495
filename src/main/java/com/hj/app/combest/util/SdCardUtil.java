package com.hj.app.combest.util;

import android.os.Environment;

/**
 * 外部存储
 */
public class SdCardUtil {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
