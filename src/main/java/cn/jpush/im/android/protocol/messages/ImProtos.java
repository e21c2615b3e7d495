package cn.jpush.im.android.protocol.messages;

import com.google.protobuf.ByteString;

/** A message pushed by the chat service (data holder). */
public final class ImProtos {
    public static final class MessagePacket {
        private ChatProtos.ChatMessage message;

        public ChatProtos.ChatMessage getMessage() {
            return message;
        }

        public ByteString getContent() {
            // Never null. A missing message or content gives an empty ByteString.
            return ByteString.copyFromUtf8(message == null || message.getContent() == null ? "" : message.getContent());
        }
    }
}
