/* Plain stand-in for JMessage's ConversationType (see JMessageClient.java). */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group, chatroom
}
