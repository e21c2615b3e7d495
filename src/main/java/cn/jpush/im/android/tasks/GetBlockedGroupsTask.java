package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.db.GroupDb;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.api.BasicCallback;

/** Gets the groups whose messages are blocked. */
public class GetBlockedGroupsTask extends AbstractTask {
    public GetBlockedGroupsTask(BasicCallback callback, boolean updateCache) {
        super(callback);
    }

    @Override
    protected void doExecute() {
        List<GroupInfo2> blocked = new ArrayList<>();
        // A null id list is treated like an empty one, giving status 0 with an empty list.
        List<Long> ids = GroupDb.getGroupIds();
        if (ids != null) {
            for (Long id : ids) {
                GroupInfo2 group = GroupManager.getInstance().getGroup(id);
                // Ids whose group cannot be loaded are skipped; only isGroupBlocked() == 1 counts.
                if (group != null && group.isGroupBlocked() == 1) {
                    blocked.add(group);
                }
            }
        }
        answer(0, blocked);
    }
}
