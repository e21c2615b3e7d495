package cn.jpush.im.android.progress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.protocol.messages.ChatProtos;
import cn.jpush.im.android.protocol.messages.ImProtos;
import cn.jpush.im.android.protocol.messages.SyncProtos;

/** Turns chat messages from the service into messages kept in their conversations. */
public final class MessageParser {

    public static Message parseMessagePacket(ImProtos.MessagePacket packet, int notificationType) {
        return parse(packet.getMessage());
    }

    public static Message parseSyncMessage(SyncProtos.SyncMessage message, int notificationType) {
        return parse(message.getBody().getMessage());
    }

    /** Parses the synced messages; the ids of the groups and chat rooms they belong to are added to the two sets. */
    public static List<InternalMessage> parseSyncMessages(long cmd, List<SyncProtos.SyncMessage> messages,
                                                          Map<Long, ChatProtos.ChatMessage> chatMessages,
                                                          Collection<Long> gids, Collection<Long> chatrooms) {
        List<InternalMessage> result = new ArrayList<>();
        for (SyncProtos.SyncMessage sync : messages) {
            ChatProtos.ChatMessage chat = chatMessages.get(sync.getHeader().getKey());
            InternalMessage message = chat == null ? null : parse(chat);
            if (message == null) {
                continue;
            }
            if (message.getTargetType() == ConversationType.group) {
                gids.add(Long.parseLong(chat.getTargetId()));
            } else if (message.getTargetType() == ConversationType.chatroom) {
                chatrooms.add(Long.parseLong(chat.getTargetId()));
            }
            result.add(message);
        }
        return result;
    }

    private static InternalMessage parse(ChatProtos.ChatMessage chat) {
        if (chat == null) {
            return null;
        }
        ConversationType type = ConversationType.valueOf(chat.getTargetType());
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = manager.getConversation(type, chat.getTargetId(), chat.getTargetAppKey());
        if (conversation == null) {
            conversation = manager.createConversation(type, chat.getTargetId(), chat.getTargetAppKey());
        }
        if (conversation == null) {
            return null;
        }
        ContentType contentType;
        try {
            contentType = ContentType.valueOf(chat.getContentType());
        } catch (IllegalArgumentException e) {
            return null;
        }
        MessageContent content = MessageContent.fromJson(chat.getContent(), contentType);
        if (content == null) {
            return null;
        }
        return (InternalMessage) conversation.createMessage(content, chat.getFromName(), chat.getFromId(),
                chat.getFromAppKey(), chat.getCreateTime(), chat.getMsgId(), null);
    }
}
