package cn.jpush.im.android.message.sync;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

/** Tells the command's caller the service's answer once the local changes are written. */
final class SyncCallback implements Continuation<Object, Void> {
    private final SyncCommand command;
    private final int status;
    private final String desc;

    SyncCallback(SyncCommand command, int status, String desc) {
        this.command = command;
        this.status = status;
        this.desc = desc;
    }

    /**
     * Runs after the local write task. The task's result or failure is not read; the status and
     * desc fixed at construction are always passed on.
     */
    @Override
    public Void then(Task<Object> task) {
        command.notifyResult(status, desc);
        return null;
    }
}
