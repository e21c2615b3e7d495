/* Plain stand-in for JMessage's GroupInfo (see JMessageClient.java). */
package cn.jpush.im.android.api.model;

public class GroupInfo {
}
