/* Plain stand-in for JMessage's NotificationClickEvent (see JMessageClient.java). */
package cn.jpush.im.android.api.event;

public class NotificationClickEvent {
}
