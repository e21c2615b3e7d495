package cn.jpush.im.android.protocol.proto;

import com.google.protobuf.ByteString;

import java.util.List;

/** The message sync answer: per conversation the ids of new and pending messages (data holders). */
public final class MsgProto {
    public static final class SyncMsg {
        private int status;
        private long maxMsgId;
        private ConvInfo convInfo;

        public int getStatus() {
            return status;
        }

        public long getMaxMsgId() {
            return maxMsgId;
        }

        public ConvInfo getConvInfo() {
            return convInfo;
        }
    }

    public static final class ConvInfo {
        /**
         * count is a separate field from convs, and nothing here keeps the two equal.
         */
        private int count;
        private List<ConvMsgInfo> convs;

        public int getCount() {
            return count;
        }

        public List<ConvMsgInfo> getConvs() {
            return convs;
        }
    }

    public static final class ConvMsgInfo {
        /**
         * Reads ByteString.EMPTY, not null, when absent.
         */
        private ByteString targetId = ByteString.EMPTY;
        /**
         * msgs and pendingMsgs read null when absent, not empty lists.
         */
        private List<MsgInfo> msgs;
        private List<MsgInfo> pendingMsgs;

        public ByteString getTargetId() {
            return targetId;
        }

        public List<MsgInfo> getMsgs() {
            return msgs;
        }

        public List<MsgInfo> getPendingMsgs() {
            return pendingMsgs;
        }
    }

    public static final class MsgInfo {
        private long msgId;
        private long msgTime;
        private long fromUid;

        public long getMsgId() {
            return msgId;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public long getFromUid() {
            return fromUid;
        }
    }
}
