package com.hj.app.combest.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 界面创建前的统一设置
 */
public class ActivityUtil {

    /**
     * 固定竖屏
     */
    public static void setupActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
