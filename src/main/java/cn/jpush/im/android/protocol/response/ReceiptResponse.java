package cn.jpush.im.android.protocol.response;

/** The chat service's answer about read receipts (data holders). */
public final class ReceiptResponse {
    /**
     * The field names differ from ReceiptState: unreceiptCnt and mtime. Until filled, every field
     * reads 0.
     */
    public static final class ReceiptEntry {
        private long msgId;
        private int unreceiptCnt;
        private long mtime;

        public long getMsgId() {
            return msgId;
        }

        public int getUnreceiptCnt() {
            return unreceiptCnt;
        }

        public long getMtime() {
            return mtime;
        }
    }
}
