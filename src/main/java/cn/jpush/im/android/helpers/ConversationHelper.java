package cn.jpush.im.android.helpers;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.progress.ImLogger;

/** Hooks of the conversations' callbacks. */
public final class ConversationHelper {
    /** Called when the callbacks registered for a conversation's transfer have all been answered. */
    public static void onCallbacksFinished(String appKey, String targetId, ConversationType type, int callbackType) {
        // Only logs the type, target id and callback type at debug level.
        ImLogger.debug(ConversationHelper.class.getSimpleName(), type + " " + targetId + " " + callbackType);
    }
}
