/*
 * Plain stand-in for the JMessage chat SDK (chat service, not served): the called members only.
 * No one is signed in to chat, so getMyInfo answers null.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.model.UserInfo;

public class JMessageClient {
    private static UserInfo myInfo;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
    }

    public static void setNotificationFlag(int flag) {
    }

    public static void registerEventReceiver(Object receiver) {
    }

    public static void logout() {
        myInfo = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }
}
