package cn.jpush.im.android.helpers.sync;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.protocol.proto.MsgProto;
import cn.jpush.im.android.protocol.proto.command.body.Message2;
import cn.jpush.im.android.tasks.GetChatMsgTaskMng;
import cn.jpush.im.api.BasicCallback;

/**
 * A sync round: the sync answers of the chat service are gathered, split into one task per target
 * (refresh), and the caller is told once every target's task has answered.
 */
public abstract class SyncTask {

    /** Told by each target's task when it is done (-100: nothing to do for it). */
    public interface SyncCallback {
        void onResult(int code);
    }

    protected final GetChatMsgTaskMng taskMng;
    /**
     * Each get() takes a new key from Config.getNextId.
     */
    protected final Supplier<Long> keySupplier = Config::getNextId;
    protected final Map<Long, MsgProto.SyncMsg> syncMsgs = new LinkedHashMap<>();
    protected final AtomicInteger counter = new AtomicInteger();
    protected long uid;
    protected long maxMsgId;
    private BasicCallback roundCallback;

    protected final SyncCallback syncCallback = new SyncCallback() {
        @Override
        public void onResult(int code) {
            // Any code counts, -100 too. The round callback gets status 0 once the answers reach
            // getCount(), e.g. on the third answer when there are 3 targets. An answer after that
            // tells the callback again.
            if (counter.incrementAndGet() >= getCount()) {
                Config.notifyCallback(roundCallback, 0, "");
            }
        }
    };

    protected SyncTask(GetChatMsgTaskMng taskMng) {
        this.taskMng = taskMng;
    }

    protected abstract int getMsgStatus(Message2 msg);

    protected abstract void syncMessage(long newMaxMsgId);

    protected abstract int getCount();

    protected abstract int getMsgCount(Message2 msg);

    protected abstract long getMsgId(Message2 msg);

    /** Takes a sync answer; one that failed or holds no messages ends the round at once. */
    public void onSyncAnswer(Message2 msg, BasicCallback callback) {
        uid = UserSession.getUid();
        // A failed status or an empty answer ends the round with that status. An empty answer with
        // a good status reports 0.
        if (getMsgStatus(msg) != 0 || getMsgCount(msg) == 0) {
            Config.notifyCallback(callback, getMsgStatus(msg), "");
            return;
        }
        // Keyed by message id in arrival order. A repeated id replaces the earlier sync message
        // but keeps its place in the order.
        syncMsgs.put(getMsgId(msg), (MsgProto.SyncMsg) msg.getContent());
        refresh(callback);
    }

    protected void refresh(BasicCallback callback) {
        // syncCallback tells this callback, so it has to be set before any target's task can
        // answer.
        roundCallback = callback;
    }

    public void reset() {
        // roundCallback and uid are kept. The counter goes back to 0 so that the next round counts
        // its answers afresh.
        syncMsgs.clear();
        counter.set(0);
        maxMsgId = 0;
    }
}
