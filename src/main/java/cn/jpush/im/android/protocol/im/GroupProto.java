package cn.jpush.im.android.protocol.im;

import com.google.protobuf.ByteString;

import java.util.List;

/** Group member events as they come from the chat service (data holders). */
public final class GroupProto {
    /**
     * Until filled, the numbers read 0 and userIds reads null. content and extra read
     * ByteString.EMPTY rather than null.
     */
    public static final class EventMessage {
        private long msgId;
        private long groupId;
        private long timestamp;
        private int eventType;
        private int subType;
        private long operatorId;
        private List<Long> userIds;
        private ByteString content = ByteString.EMPTY;
        private ByteString extra = ByteString.EMPTY;

        public long getMsgId() {
            return msgId;
        }

        public long getGroupId() {
            return groupId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getEventType() {
            return eventType;
        }

        public int getSubType() {
            return subType;
        }

        public long getOperatorId() {
            return operatorId;
        }

        public List<Long> getUserIds() {
            return userIds;
        }

        public ByteString getContent() {
            return content;
        }

        public ByteString getExtra() {
            return extra;
        }
    }
}
