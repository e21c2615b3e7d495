package com.hj.app.combest.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点申请/释放工具类
 */
public class ActivityStatsHelper {
    private ActivityStatsHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    @TargetApi(8)
    public static boolean setAudioFocus(Context context, boolean focus) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean ret = false;
        if (focus) {
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            ret = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = am.abandonAudioFocus(null);
            ret = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return ret;
    }
}
