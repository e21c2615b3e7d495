package cn.jpush.im.android.protocol.messages;

import com.google.protobuf.ByteString;

/** A message handed on by the message sync: header (serial, key, code) and body (data holders). */
public final class SyncProtos {
    /**
     * MessageParser reads header and body without a null check, so both must be present.
     */
    public static final class SyncMessage {
        private Header header;
        private Body body;

        public Header getHeader() {
            return header;
        }

        public Body getBody() {
            return body;
        }
    }

    public static final class Header {
        private long serial;
        /**
         * The same value keys the chatMessages map in MessageParser.parseSyncMessages.
         */
        private long key;
        private int code;

        public long getSerial() {
            return serial;
        }

        /** The id of the chat message. */
        public long getKey() {
            return key;
        }

        public int getCode() {
            return code;
        }
    }

    public static final class Body {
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
