package cn.jpush.im.android.tasks;

import cn.jpush.im.android.progress.Config;
import cn.jpush.im.api.BasicCallback;

/**
 * A request of the chat internals, run in the background. The chat service is not reached here (see the
 * JMessage stand-in), so the tasks answer from what the local stores hold.
 */
public abstract class AbstractTask {
    /** The answer when the store does not hold what was asked for. */
    static final int NOT_FOUND = 898002;

    protected final BasicCallback callback;

    protected AbstractTask(BasicCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns at once. doExecute runs through Task.submit, and the answer comes from that thread.
     */
    public void execute() {
        Task.submit(() -> {
            doExecute();
            return null;
        });
    }

    protected abstract void doExecute();

    /**
     * desc is always empty, and result is passed as the single extra value.
     */
    protected void answer(int status, Object result) {
        Config.notifyCallback(callback, status, "", result);
    }
}
