/*
 * Plain stand-in for the JMessage chat SDK (chat service, not served): the called members only.
 * No one is signed in to chat, so getMyInfo answers null. Conversations are deleted through the
 * project's own copy of the chat internals (cn.jpush.im.android), which init sets up.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.UserSession;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.ConversationManager;

public class JMessageClient {
    private static UserInfo myInfo;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
        JCoreInterface.init(context);
        AppContext.init(context);
    }

    public static void setNotificationFlag(int flag) {
        UserSession.setNotificationFlags(flag);
    }

    /**
     * Drops the receiver, so no event reaches it; the SDK calls its onEvent methods.
     */
    public static void registerEventReceiver(Object receiver) {
    }

    public static void logout() {
        myInfo = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static boolean deleteSingleConversation(String username, String appKey) {
        return ConversationManager.getInstance().deleteSingleConversation(username, appKey);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return ConversationManager.getInstance().deleteConversation(ConversationType.group, String.valueOf(groupId), "");
    }
}
