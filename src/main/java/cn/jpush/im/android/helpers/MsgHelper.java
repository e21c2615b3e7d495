package cn.jpush.im.android.helpers;

import cn.jpush.im.android.progress.ImLogger;

/** Requests of messages from the chat service. */
public final class MsgHelper {
    /**
     * Asks for the messages after maxMsgId, at most limit of them. The app has no connection to the chat
     * service (see the JMessage stand-in), so the request is only logged.
     */
    public static void requestMessage(long maxMsgId, int limit) {
        // The message reads "maxMsgId/limit", e.g. "120/20" for at most 20 messages after id 120.
        // Nothing is sent.
        ImLogger.debug(MsgHelper.class.getSimpleName(), maxMsgId + "/" + limit);
    }
}
