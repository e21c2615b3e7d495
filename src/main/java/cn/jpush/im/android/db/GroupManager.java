package cn.jpush.im.android.db;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.android.internal.GroupMemberEntry;

/** Groups from the group table with their known members. */
public final class GroupManager {
    private static GroupManager instance;

    /**
     * Made on first call. The lock makes concurrent first calls share one instance.
     */
    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    public GroupInfo2 getGroup(long groupId) {
        GroupInfo2 group = GroupDb.getGroup(groupId);
        if (group != null) {
            // Members come from the in-memory cache. The list is null when they are unknown, even
            // though the group row exists.
            group.setMembers(GroupMemberCache.getMemberEntries(groupId));
        }
        return group;
    }

    public boolean update(long groupId, ContentValues values) {
        return GroupDb.updateGroup(groupId, values);
    }

    public void addMembers(long groupId, List<Long> userIds) {
        // Only ids not yet known are added; known members keep their entries.
        GroupMemberCache.addMembers(groupId, userIds);
    }

    /** Takes the group's members; null when one is no longer a member and the list is unknown. */
    public void updateMemberMap(long groupId, Map<Long, GroupMemberEntry> entries) {
        // The map is copied. Null removes the group's entry instead of storing an empty one.
        GroupMemberCache.setMembers(groupId, entries);
    }
}
