package cn.jpush.im.android.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;

/** A group as the group table keeps it, with its members once they are known. */
public class GroupInfo2 extends GroupInfo {
    private int type;
    private long groupID;
    private String ownerAppKey;
    private String groupName;
    private String groupDescription;
    private int groupLevel;
    private int groupFlag;
    private int maxMemberCount;
    private int groupBlocked;
    private String avatar;
    /**
     * Keyed by uid in insertion order, which is the order getGroupMembers lists them in.
     */
    private Map<Long, GroupMemberEntry> members = new LinkedHashMap<>();

    public void setType(int type) {
        this.type = type;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setOwnerAppKey(String ownerAppKey) {
        this.ownerAppKey = ownerAppKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(int groupFlag) {
        this.groupFlag = groupFlag;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    /** The no-disturb mark that keeps the group's messages out of the unread total. */
    public void setUnreadFlag(int noDisturb) {
        // Writes the same field as setNoDisturb.
        this.noDisturb = noDisturb;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    /**
     * Returns the int mark, not a boolean. setGroupBlocked and setFlag both write it.
     */
    public int isGroupBlocked() {
        return groupBlocked;
    }

    public void setGroupBlocked(int groupBlocked) {
        this.groupBlocked = groupBlocked;
    }

    /** The blocked mark. */
    public void setFlag(int groupBlocked) {
        this.groupBlocked = groupBlocked;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMembers(Map<Long, GroupMemberEntry> members) {
        // null becomes an empty map, so the lookups never meet a null map. A given map is kept,
        // not copied.
        this.members = members == null ? new LinkedHashMap<Long, GroupMemberEntry>() : members;
    }

    public GroupMemberInfo getGroupMember(long uid) {
        // Returns null for a uid that is not in the map.
        return members.get(uid);
    }

    public List<GroupMemberInfo> getGroupMembers() {
        // A new list on each call; changing it does not change the members.
        return new ArrayList<GroupMemberInfo>(members.values());
    }
}
