package cn.jpush.im.android.protocol.proto.command.body;

import com.google.protobuf.ByteString;

/** A request to the chat service (command, version, app key, request id, body) and the answer it got. */
public final class Message2 {
    public final int cmd;
    public final int version;
    public final long appKey;
    /**
     * Text here, while SyncCommand keeps the request id as a long.
     */
    public final String rid;
    private final Object content;
    /**
     * Public and mutable; null until an answer is set.
     */
    public Response response;

    public Message2(int cmd, int version, long appKey, String rid, Object content) {
        this.cmd = cmd;
        this.version = version;
        this.appKey = appKey;
        this.rid = rid;
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public static final class Response {
        private final int code;
        private final ByteString message;

        public Response(int code, String message) {
            this.code = code;
            // A null message is stored as an empty ByteString, so getMessage never returns null.
            this.message = ByteString.copyFromUtf8(message == null ? "" : message);
        }

        public int getCode() {
            return code;
        }

        public ByteString getMessage() {
            return message;
        }
    }
}
