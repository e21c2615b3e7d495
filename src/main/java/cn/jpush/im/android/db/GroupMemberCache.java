package cn.jpush.im.android.db;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.internal.GroupMemberEntry;

/** The members of the groups, by group id, as far as they are known. */
public final class GroupMemberCache {
    /**
     * Guarded by the class lock. The inner maps keep insertion order, and callers only ever get
     * copies of them.
     */
    private static final Map<Long, Map<Long, GroupMemberEntry>> members = new LinkedHashMap<>();

    /** A copy of the group's members by user id, or null when they are not known. */
    public static synchronized Map<Long, GroupMemberEntry> getMemberEntries(long groupId) {
        Map<Long, GroupMemberEntry> entries = members.get(groupId);
        return entries == null ? null : new LinkedHashMap<>(entries);
    }

    public static synchronized Set<Long> getMemberIds(long groupId) {
        Map<Long, GroupMemberEntry> entries = members.get(groupId);
        // An unknown group gives an empty set, not null as getMemberEntries gives.
        return entries == null ? new LinkedHashSet<Long>() : new LinkedHashSet<>(entries.keySet());
    }

    public static synchronized long getOwnerId(long groupId) {
        Map<Long, GroupMemberEntry> entries = members.get(groupId);
        if (entries != null) {
            // The first owner in insertion order wins. The result is 0 when the group is unknown
            // or has no owner.
            for (GroupMemberEntry entry : entries.values()) {
                if (entry.getMemberType() == GroupMemberInfo.Type.group_owner.getValue()) {
                    return entry.getUid();
                }
            }
        }
        return 0;
    }

    static synchronized void setMembers(long groupId, Map<Long, GroupMemberEntry> entries) {
        if (entries == null) {
            members.remove(groupId);
        } else {
            // Copied, so later changes to the caller's map don't reach the cache.
            members.put(groupId, new LinkedHashMap<>(entries));
        }
    }

    static synchronized void addMembers(long groupId, Iterable<Long> userIds) {
        Map<Long, GroupMemberEntry> entries = members.get(groupId);
        // An unknown group gets a new map, so afterwards it counts as known with only these ids.
        if (entries == null) {
            entries = new LinkedHashMap<>();
            members.put(groupId, entries);
        }
        for (Long uid : userIds) {
            if (!entries.containsKey(uid)) {
                // The current time is given in seconds. A duplicate id in userIds keeps its first
                // entry.
                entries.put(uid, new GroupMemberEntry(uid, System.currentTimeMillis() / 1000));
            }
        }
    }
}
