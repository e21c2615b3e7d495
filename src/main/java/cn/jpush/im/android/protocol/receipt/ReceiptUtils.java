package cn.jpush.im.android.protocol.receipt;

/** Read receipts of sent messages. */
public final class ReceiptUtils {
    /** How many receivers of a message have not read it yet, as of mtime. */
    public static final class ReceiptState {
        /**
         * Immutable. Values are kept as given, and a negative count is not rejected.
         */
        private final long msgId;
        private final int unreceiptCount;
        private final long unreceiptMtime;

        public ReceiptState(long msgId, int unreceiptCount, long unreceiptMtime) {
            this.msgId = msgId;
            this.unreceiptCount = unreceiptCount;
            this.unreceiptMtime = unreceiptMtime;
        }

        public long getMsgId() {
            return msgId;
        }

        public int getUnreceiptCount() {
            return unreceiptCount;
        }

        public long getUnreceiptMtime() {
            return unreceiptMtime;
        }
    }
}
