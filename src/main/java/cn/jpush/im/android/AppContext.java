package cn.jpush.im.android;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.progress.SharedPrefs;

/**
 * Globals of the chat internals: the context set when the SDK is initialised, the file server, and the
 * cached total of unread messages of the conversations that are not muted.
 */
public final class AppContext {
    public static Context context;
    public static String fileHost;
    public static int filePort;
    public static boolean notificationSuppressed;
    public static String activeConversationId;

    /**
     * The cached total, changed by deltas between recounts.
     */
    private static final AtomicInteger totalUnreadCount = new AtomicInteger();

    /**
     * Must run before getContext or any SharedPrefs use. A null ctx throws.
     */
    public static void init(Context ctx) {
        // The application context is kept, so an activity passed in is not held by this static
        // field.
        context = ctx.getApplicationContext();
        SharedPrefs.init(context);
    }

    /**
     * Atomic add of a positive or negative change. No recount is made here.
     */
    public static void adjustTotalUnreadCount(int delta) {
        totalUnreadCount.addAndGet(delta);
    }

    /** Muted conversations don't count, so the total is counted again. */
    public static void resetCaches() {
        ConversationManager.countUnreadMessages(totalUnreadCount);
    }

    /**
     * A change of the do-not-disturb setting changes which conversations count, so the total is
     * recounted.
     */
    public static void onNoDisturbChanged() {
        resetCaches();
    }
}
