package cn.jpush.im.android.tasks;

/** The step run when a task finishes. */
public interface Continuation<TResult, TContinuationResult> {
    /**
     * Called with the finished task. It may throw; what becomes of that is up to Task.
     */
    TContinuationResult then(Task<TResult> task) throws Exception;
}
