package cn.jpush.im.android.tasks;

import cn.jpush.im.android.db.GroupMemberCache;

/** Gets a group's members as far as they are known. */
public class GetGroupMembersTask extends AbstractTask {
    private final long groupId;

    public GetGroupMembersTask(long groupId, boolean updateCache, boolean silent) {
        // Built without a callback.
        super(null);
        this.groupId = groupId;
    }

    @Override
    protected void doExecute() {
        // Status is always 0, even for a group with no known members.
        answer(0, GroupMemberCache.getMemberEntries(groupId));
    }
}
