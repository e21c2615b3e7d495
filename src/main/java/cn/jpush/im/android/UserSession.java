package cn.jpush.im.android;

import android.content.Context;

import cn.jpush.im.android.progress.SharedPrefs;

/**
 * The chat user signed in on this device: ids, server time at sign-in and notification settings.
 * Nobody signs in to chat in this app (see the JMessage stand-in), so the ids stay 0.
 */
public final class UserSession extends SharedPrefs {
    public static final int JPUSH_NOTIFICATION = 1;

    private static long uid;
    private static String username;
    private static long serverTime;
    private static long loginLocalTime;
    private static int noDisturbGlobal;
    private static int notificationFlags;

    public static long getUid() {
        return uid;
    }

    /**
     * Same value as getUid.
     */
    public static long getUserId() {
        return uid;
    }

    public static String getUsername() {
        return username;
    }

    /**
     * Signed in means a nonzero uid.
     */
    public static boolean isLoggedIn() {
        return uid != 0;
    }

    /**
     * Null until AppContext.init has run.
     */
    public static Context getContext() {
        return AppContext.context;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static long getLoginLocalTime() {
        return loginLocalTime;
    }

    public static void setLastMsgId(long userId, long msgId) {
        // One key per user, so each user keeps its own last message id. For example, user 42
        // writes last_msg_id_42.
        saveLong("last_msg_id_" + userId, msgId);
    }

    public static int getNoDisturbGlobal() {
        return noDisturbGlobal;
    }

    public static void setNoDisturb(int noDisturb) {
        // The setting is stored first and the unread total recounted after it, since muting
        // changes what counts.
        noDisturbGlobal = noDisturb;
        AppContext.onNoDisturbChanged();
    }

    public static int getNotificationFlags() {
        return notificationFlags;
    }

    public static void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }
}
