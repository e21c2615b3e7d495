package cn.jpush.im.android.db;

import cn.jpush.im.android.progress.ImLogger;

/** Hook of the conversation id sets of the chat internals. */
public final class ConversationManager2 {
    /** Called when the set of handled conversation ids was cut down (Config.trimOversizedSet). */
    public static void onIdSetTrimmed(String mid) {
        // Logs the given value at debug level and changes nothing.
        ImLogger.debug(ConversationManager2.class.getSimpleName(), mid);
    }
}
