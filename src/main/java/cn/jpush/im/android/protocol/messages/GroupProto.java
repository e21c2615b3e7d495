package cn.jpush.im.android.protocol.messages;

import com.google.protobuf.ByteString;

import java.util.List;

/** Contact and join-request events as they come from the chat service (data holders). */
public final class GroupProto {
    /**
     * Until filled, the numbers read 0 and toUidList reads null; description reads
     * ByteString.EMPTY. Other packages have classes with the same name, so imports must pick the
     * package.
     */
    public static final class EventMessage {
        private long eventId;
        private int eventType;
        private int extra;
        private long gid;
        private long fromGid;
        private long fromUid;
        private List<Long> toUidList;
        private long ctime;
        private int returnCode;
        private ByteString description = ByteString.EMPTY;

        public long getEventId() {
            return eventId;
        }

        public int getEventType() {
            return eventType;
        }

        public int getExtra() {
            return extra;
        }

        public long getGid() {
            return gid;
        }

        public long getFromGid() {
            return fromGid;
        }

        public long getFromUid() {
            return fromUid;
        }

        public List<Long> getToUidList() {
            return toUidList;
        }

        public long getCtime() {
            return ctime;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public ByteString getDescription() {
            return description;
        }
    }
}
