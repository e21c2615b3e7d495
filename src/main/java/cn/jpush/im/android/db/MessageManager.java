package cn.jpush.im.android.db;

import cn.jpush.im.android.progress.ImLogger;

/** Hook of the message id sets of the chat internals. */
public final class MessageManager {
    /** Called when the set of handled message ids was cut down (Config.trimOversizedSet). */
    public static void onIdSetTrimmed(String mid) {
        // Logs the given value at debug level and changes nothing.
        ImLogger.debug(MessageManager.class.getSimpleName(), mid);
    }
}
