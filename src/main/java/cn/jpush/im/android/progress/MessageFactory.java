package cn.jpush.im.android.progress;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.protocol.messages.ChatProtos;

/** Builds a message from the chat message JSON kept for messages whose type was not known when stored. */
public final class MessageFactory {

    public static InternalMessage createMessage(String json, MessageDirect direct, long createTime, long serverMsgId,
                                                int fromType, long senderMTime, Object targetInfo, boolean atMe) {
        InternalMessage message = new InternalMessage();
        // A null json gives no raw message, so the result is an unknown message with null content.
        ChatProtos.ChatMessage raw = json == null ? null : GsonUtils.fromJsonString(json, ChatProtos.ChatMessage.class);
        ContentType type = ContentType.unknown;
        if (raw != null && raw.getContentType() != null) {
            try {
                // A type name that ContentType lacks falls back to unknown instead of throwing.
                type = ContentType.valueOf(raw.getContentType());
            } catch (IllegalArgumentException e) {
                type = ContentType.unknown;
            }
        }
        // raw is non-null whenever type is known. If no content can be built, the type is also
        // stored as unknown, so type and content always agree.
        MessageContent content = type == ContentType.unknown ? null : MessageContent.fromJson(raw.getContent(), type);
        message.setContentType(content == null ? ContentType.unknown : type);
        message.setContent(content);
        message.setDirect(direct);
        message.setCreateTime(createTime);
        message.setServerMessageId(serverMsgId);
        message.setFromType(fromType);
        message.setTargetInfo(targetInfo);
        // The whole JSON is kept in extras, even when its content was parsed.
        message.extras = json;
        return message;
    }
}
