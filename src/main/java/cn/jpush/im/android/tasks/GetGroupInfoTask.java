package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.internal.GroupInfo2;

/** Gets a group with its known members. */
public class GetGroupInfoTask extends AbstractTask {
    private final long groupId;

    /**
     * Only groupId is used: the member and blocked flags do not change the lookup.
     */
    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean updateCache, boolean withMembers,
                            boolean withBlocked) {
        super(callback);
        this.groupId = groupId;
    }

    /**
     * withBlocked defaults to false.
     */
    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean updateCache, boolean withMembers) {
        this(groupId, callback, updateCache, withMembers, false);
    }

    @Override
    protected void doExecute() {
        GroupInfo2 group = GroupManager.getInstance().getGroup(groupId);
        // NOT_FOUND when the local store has no such group, otherwise 0 with the group.
        answer(group == null ? NOT_FOUND : 0, group);
    }
}
