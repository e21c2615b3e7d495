package cn.jpush.im.android.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.protocol.im.GroupProto;

/** The ids of the sync events and messages already handled, by kind, so none is handled twice. */
public final class GroupMessageStore {
    private static GroupMessageStore instance;
    /**
     * Kind to ids, held in memory only. Nothing here removes an id.
     */
    private final Map<Integer, Set<Long>> handled = new HashMap<>();

    public static synchronized GroupMessageStore getInstance() {
        if (instance == null) {
            instance = new GroupMessageStore();
        }
        return instance;
    }

    /**
     * Creates the kind's set on first use, so even a lookup adds an empty set.
     */
    private synchronized Set<Long> ids(int kind) {
        Set<Long> set = handled.get(kind);
        if (set == null) {
            set = new HashSet<>();
            handled.put(kind, set);
        }
        return set;
    }

    public synchronized boolean isEventExist(int kind, long eventId) {
        return ids(kind).contains(eventId);
    }

    /**
     * Looks in the same set as isEventExist, so within one kind an event id and a message id of
     * equal value count as the same.
     */
    public synchronized boolean hasMessage(int kind, long msgId) {
        return ids(kind).contains(msgId);
    }

    public synchronized void saveEvent(int kind, long eventId, long ctime) {
        // ctime is not kept.
        ids(kind).add(eventId);
    }

    public synchronized void saveMessages(int kind, List<cn.jpush.im.android.protocol.pb.GroupProto.EventMessage> events) {
        for (cn.jpush.im.android.protocol.pb.GroupProto.EventMessage event : events) {
            // Takes the message ids from the pb form of GroupProto.
            ids(kind).add(event.getMsgId());
        }
    }

    public synchronized void saveEvents(int kind, List<cn.jpush.im.android.protocol.messages.GroupProto.EventMessage> events) {
        for (cn.jpush.im.android.protocol.messages.GroupProto.EventMessage event : events) {
            // Takes the event ids from the messages form of GroupProto.
            ids(kind).add(event.getEventId());
        }
    }

    /** Notes the group's member events as handled. */
    public synchronized void updateMembers(long groupId, List<GroupProto.EventMessage> events) {
        for (GroupProto.EventMessage event : events) {
            // The ids go to kind 0, not to a set of their own per group.
            ids(0).add(event.getMsgId());
        }
    }
}
