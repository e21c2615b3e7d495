/*
 * Two unrelated static helpers. One requests or abandons transient audio focus with no listener
 * and reports whether the system granted it. The other records a JAnalytics page start for an
 * activity, unless a fragment records it itself.
 */
package com.hj.app.combest.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * 音频焦点申请/释放工具类
 */
public class ActivityStatsHelper {
    private ActivityStatsHelper() {
        // Throwing here leaves the class usable only through its static methods, even if the
        // constructor is reached by reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @TargetApi(8)
    public static boolean setAudioFocus(Context context, boolean focus) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean ret = false;
        if (focus) {
            // A null listener means no focus-change callbacks arrive, and
            // AUDIOFOCUS_GAIN_TRANSIENT asks for focus only for a short time.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            ret = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            // Abandoning with a null listener matches the null listener used in the request above.
            int result = am.abandonAudioFocus(null);
            ret = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return ret;
    }

    /**
     * 页面统计：Activity显示时记录页面开始，isFragment为true时由Fragment自己记录
     */
    public static void onPageResume(Activity activity, boolean isFragment) {
        if (!isFragment) {
            // The canonical class name is the page name, so every instance of one activity class
            // counts as the same page.
            JAnalyticsInterface.onPageStart(activity, activity.getClass().getCanonicalName());
        }
    }
}
