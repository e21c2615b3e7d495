package cn.jpush.im.android.tasks;

import java.util.Map;

import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.api.BasicCallback;

/** Gets the info of several groups at once. */
public class GetGroupInfoListTask extends AbstractTask {

    /**
     * Both untyped forms lead to the typed one. A missing result gives null, and a result that is
     * not such a map fails when it is used.
     */
    public abstract static class GetGroupInfoInBatchCallback extends BasicCallback {
        public abstract void gotResult(int status, String desc, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups);

        @Override
        public void gotResult(int status, String desc) {
            gotResult(status, desc, (Map<Long, GetGroupInfoListTaskMng.GroupEntity>) null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void gotResult(int status, String desc, Object... result) {
            gotResult(status, desc, result.length > 0 ? (Map<Long, GetGroupInfoListTaskMng.GroupEntity>) result[0] : null);
        }
    }

    private final Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups;

    public GetGroupInfoListTask(long uid, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups,
                                GetGroupInfoInBatchCallback callback, boolean updateCache) {
        super(callback);
        this.groups = groups;
    }

    /**
     * Fills each entity's group in place from the local store. The map answered is the caller's
     * own map, and status is 0 even when a lookup gives null.
     */
    @Override
    protected void doExecute() {
        for (GetGroupInfoListTaskMng.GroupEntity entity : groups.values()) {
            entity.group = GroupManager.getInstance().getGroup(entity.gid);
        }
        answer(0, groups);
    }
}
