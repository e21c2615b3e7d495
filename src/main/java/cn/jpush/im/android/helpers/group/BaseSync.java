package cn.jpush.im.android.helpers.group;

import java.util.List;

import cn.jpush.im.api.BasicCallback;

/**
 * One kind of sync events: first all events of a batch are looked at (dispatchResult), then what they
 * call for is done and the callback told (run).
 */
public abstract class BaseSync<E> {
    /** The batch asks for the whole list again rather than for changes. */
    protected boolean fullSync;
    /** The group's info has to be fetched again. */
    protected boolean forceRefresh;

    protected abstract void dispatchResult(String key, List<E> events, int flag);

    protected abstract void run(List<E> events, BasicCallback callback);

    /**
     * fullSync is set before dispatchResult, so both steps see this batch's value. forceRefresh is
     * not touched here and keeps whatever value an earlier batch left.
     */
    public final void sync(String key, List<E> events, int flag, boolean fullSync, BasicCallback callback) {
        this.fullSync = fullSync;
        // Every event of the batch is looked at before any is acted on. run sees the marks
        // dispatchResult set.
        dispatchResult(key, events, flag);
        run(events, callback);
    }
}
