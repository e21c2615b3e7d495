package cn.jpush.im.android.helpers.sync;

/** The part of a sync round for one target (a single chat peer or a group). */
public abstract class TargetSyncTask {
    protected final String targetId;
    protected final SyncTask.SyncCallback callback;

    protected TargetSyncTask(String targetId, SyncTask.SyncCallback callback) {
        this.targetId = targetId;
        this.callback = callback;
    }

    /**
     * Every call to callback.onResult counts toward the round. The round ends only when the calls
     * reach the round's count.
     */
    protected abstract void execute();
}
