package cn.jpush.im.android.message.sync;

import java.util.concurrent.Executor;

import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.protocol.proto.command.body.Message2;
import cn.jpush.im.android.tasks.Task;

/** A command to the chat service: builds its request, takes the answer and logs the result. */
public abstract class SyncCommand {
    protected final int cmd;
    protected final long rid;
    protected final long targetAppKey;

    protected SyncCommand(int cmd, long rid, long targetAppKey) {
        this.cmd = cmd;
        this.rid = rid;
        this.targetAppKey = targetAppKey;
    }

    /**
     * Here the request id is text, while this class keeps rid as a long.
     */
    abstract Message2 createRequest(long targetAppKey, String rid);

    public abstract void sendRequest();

    public abstract void handleResponse(Message2 message);

    public abstract void sendFailure(String errorMessage);

    /**
     * Subclasses may override this to run their work elsewhere. The default is Task's shared
     * background executor.
     */
    protected Executor getExecutor() {
        return Task.BACKGROUND_EXECUTOR;
    }

    /**
     * Only logs, tagged with the concrete subclass's simple name. For example, cmd 12, status 0
     * and desc "ok" log "12: 0 ok".
     */
    protected void notifyResult(int status, String desc) {
        ImLogger.info(getClass().getSimpleName(), cmd + ": " + status + " " + desc);
    }
}
