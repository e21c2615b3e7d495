package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.progress.Config;
import cn.jpush.im.api.BasicCallback;

/**
 * The message content requests of a sync round, one per conversation. The contents would come from the
 * chat service, which is not reached here: a request is kept and answered with the ids it holds.
 */
public final class GetChatMsgTaskMng {
    /**
     * Created on first use inside getInstance, under the class lock, so only one instance exists.
     */
    private static GetChatMsgTaskMng instance;
    /**
     * Keyed by targetId, so a later request for the same conversation replaces the earlier one.
     * Re-putting a key keeps its first position in the iteration order.
     */
    private final Map<String, ConvEntity> requests = new LinkedHashMap<>();

    /** A conversation's messages asked for: new, pending and the ones the user sent. */
    public static final class ConvEntity {
        public final long uid;
        public final long key;
        public final String targetId;
        public final List<Long> msgIds;
        public final List<Long> pendingMsgIds;
        public final List<Long> myMsgIds;

        /**
         * msgIds and pendingMsgIds are stored as given, so later changes by the caller show here.
         * myMsgIds is copied into a new list, so any Collection (a Set as well) ends up as a List.
         * A null myMsgIds throws.
         */
        ConvEntity(long uid, long key, String targetId, List<Long> msgIds, List<Long> pendingMsgIds,
                   Collection<Long> myMsgIds) {
            this.uid = uid;
            this.key = key;
            this.targetId = targetId;
            this.msgIds = msgIds;
            this.pendingMsgIds = pendingMsgIds;
            this.myMsgIds = new ArrayList<>(myMsgIds);
        }

        @Override
        public String toString() {
            // Example: target "t", msgIds [1, 2] and no pending ids give "t[1, 2][]".
            return targetId + msgIds + pendingMsgIds;
        }
    }

    /**
     * Both untyped forms lead to the typed one. With no result, or an empty varargs array, the
     * entity is null. A first value that is not a ConvEntity throws ClassCastException.
     */
    public abstract static class GetMessageContentCallback extends BasicCallback {
        public abstract void gotResult(int status, String desc, ConvEntity conversation);

        @Override
        public void gotResult(int status, String desc) {
            gotResult(status, desc, (ConvEntity) null);
        }

        @Override
        public void gotResult(int status, String desc, Object... result) {
            gotResult(status, desc, result.length > 0 ? (ConvEntity) result[0] : null);
        }
    }

    public static synchronized GetChatMsgTaskMng getInstance() {
        if (instance == null) {
            instance = new GetChatMsgTaskMng();
        }
        return instance;
    }

    /**
     * Drops every kept request. Callbacks that were already given an entity still hold it.
     */
    public synchronized void clearCache() {
        requests.clear();
    }

    /**
     * Nothing is fetched here: the request is stored and handed back at once with status 0.
     */
    public synchronized void prepareToRequest(long uid, long key, String targetId, GetMessageContentCallback callback,
                                              List<Long> msgIds, List<Long> pendingMsgIds, Collection<Long> myMsgIds) {
        ConvEntity entity = new ConvEntity(uid, key, targetId, msgIds, pendingMsgIds, myMsgIds);
        // Stored before the callback is notified, so the callback already finds its entity in the
        // map.
        requests.put(targetId, entity);
        Config.notifyCallback(callback, 0, "", entity);
    }
}
