package cn.jpush.im.android.helpers.sync.action;

import java.util.List;

import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.protocol.pb.GroupProto;
import cn.jpush.im.api.BasicCallback;

/** What a batch of sync result events calls for: gathered by apply, carried out by send. */
public abstract class SyncAction {
    protected final List<GroupProto.EventMessage> events;

    protected SyncAction(List<GroupProto.EventMessage> events) {
        // The list is kept as given, not copied.
        this.events = events;
    }

    /**
     * apply gathers what the events call for. send comes after it, carries that out and tells the
     * callback.
     */
    public abstract void apply();

    public abstract void send(BasicCallback callback);

    protected void notifyResult(BasicCallback callback, int status, String desc) {
        Config.notifyCallback(callback, status, desc);
    }
}
