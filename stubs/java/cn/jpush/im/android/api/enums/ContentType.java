/* Plain stand-in for JMessage's ContentType (see JMessageClient.java). */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, video, location, file, custom, prompt, eventNotification, unknown
}
