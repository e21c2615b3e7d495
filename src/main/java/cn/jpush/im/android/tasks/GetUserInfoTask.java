package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.internal.UserEntity;

/** Gets a user by id or by user name and app key. */
public class GetUserInfoTask extends AbstractTask {
    private final long uid;
    private final String username;
    private final String appKey;

    public GetUserInfoTask(long uid, GetUserInfoCallback callback, boolean updateCache, boolean withBlacklist,
                           boolean withNotes) {
        super(callback);
        this.uid = uid;
        this.username = null;
        this.appKey = null;
    }

    public GetUserInfoTask(String username, String appKey, GetUserInfoCallback callback, boolean updateCache,
                           boolean withBlacklist, boolean withNotes) {
        super(callback);
        // A uid of 0 marks a lookup by user name and app key.
        this.uid = 0;
        this.username = username;
        this.appKey = appKey;
    }

    @Override
    protected void doExecute() {
        // A uid of 0 from the first constructor also takes this path, with a null name and app
        // key.
        UserEntity user = uid != 0 ? UserInfoManager.getInstance().getUser(uid)
                : UserInfoManager.getInstance().getUserByAppKey(appKey, username);
        // NOT_FOUND when no user is stored, otherwise 0 with the user.
        answer(user == null ? NOT_FOUND : 0, user);
    }
}
