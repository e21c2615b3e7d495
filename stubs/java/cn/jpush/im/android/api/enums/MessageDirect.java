/* Plain stand-in for JMessage's MessageDirect (see JMessageClient.java). */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
