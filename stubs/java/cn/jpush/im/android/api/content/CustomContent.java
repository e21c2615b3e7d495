/* Plain stand-in for JMessage's CustomContent (see JMessageClient.java). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
