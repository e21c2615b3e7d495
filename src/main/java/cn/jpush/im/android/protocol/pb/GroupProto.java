package cn.jpush.im.android.protocol.pb;

import com.google.protobuf.ByteString;

import java.util.List;

/** Group sync results as they come from the chat service (data holders). */
public final class GroupProto {
    /**
     * code is a long here, unlike the int codes of the other holders. Until filled, msgIds reads
     * null and content reads ByteString.EMPTY.
     */
    public static final class EventMessage {
        private long msgId;
        private long groupId;
        private long fromUserId;
        private long ctime;
        private long code;
        private ByteString content = ByteString.EMPTY;
        private List<Long> msgIds;

        public long getMsgId() {
            return msgId;
        }

        public long getGroupId() {
            return groupId;
        }

        public long getFromUserId() {
            return fromUserId;
        }

        public long getCtime() {
            return ctime;
        }

        public long getCode() {
            return code;
        }

        public ByteString getContent() {
            return content;
        }

        public List<Long> getMsgIds() {
            return msgIds;
        }
    }
}
