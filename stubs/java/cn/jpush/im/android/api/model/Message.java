/* Plain stand-in for JMessage's Message (see JMessageClient.java). */
package cn.jpush.im.android.api.model;

public class Message {
}
