package cn.jpush.im.android.protocol.messages;

/** A chat message as the chat service hands it on (data holder; the content is the content's JSON). */
public final class ChatProtos {
    /**
     * Text fields read null when not supplied. contentType and targetType are read as enum
     * constant names.
     */
    public static final class ChatMessage {
        private long msgId;
        private long createTime;
        private String contentType;
        private String content;
        private String fromId;
        private String fromAppKey;
        private String fromName;
        private String targetType;
        /**
         * For groups and chat rooms, this must be a decimal id, because MessageParser parses it as
         * a long.
         */
        private String targetId;
        private String targetAppKey;

        public long getMsgId() {
            return msgId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public String getFromId() {
            return fromId;
        }

        public String getFromAppKey() {
            return fromAppKey;
        }

        public String getFromName() {
            return fromName;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetAppKey() {
            return targetAppKey;
        }
    }
}
