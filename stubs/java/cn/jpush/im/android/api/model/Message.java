/* Plain stand-in for JMessage's Message (see JMessageClient.java): the called members only. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

public abstract class Message {
    protected MessageContent content;
    protected long createTime;
    protected ConversationType targetType;

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ConversationType getTargetType() {
        return targetType;
    }
}
