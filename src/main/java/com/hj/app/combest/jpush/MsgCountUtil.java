package com.hj.app.combest.jpush;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

/**
 * 推送来的未读反馈回复数
 */
public class MsgCountUtil {

    private static final String KEY_FEEDBACK = "msg_feedback";

    private final SharedPreferences preferences;

    public MsgCountUtil(Context context) {
        // Private preferences file "msgCount"; the feedback count is stored under KEY_FEEDBACK.
        preferences = context.getSharedPreferences("msgCount", Context.MODE_PRIVATE);
    }

    /**
     * 看过反馈后未读数清零，并通知显示未读数的页面
     */
    public void clearMsgFeedback() {
        // apply updates memory at once and disk later, so a subscriber that reads the count after
        // the event already sees 0.
        preferences.edit().putInt(KEY_FEEDBACK, 0).apply();
        EventBus.getDefault().post(EventType.CLEAR_FEEDBACK);
    }
}
