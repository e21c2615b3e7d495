package cn.jpush.im.android.protocol.message.proto;

/** Options of a sync request: the conversation it is about. */
public final class MessageOptions {
    private final long conversationId;

    /**
     * Built only through Builder; instances are immutable.
     */
    private MessageOptions(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private long conversationId;

        public Builder setConversationId(long conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        /**
         * A conversation id that was never set builds as 0.
         */
        public MessageOptions build() {
            return new MessageOptions(conversationId);
        }
    }
}
