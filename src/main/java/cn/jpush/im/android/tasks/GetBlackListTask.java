package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.internal.UserEntity;

/** Gets the users on the blacklist. */
public class GetBlackListTask extends UserListTask {
    public GetBlackListTask(GetUserInfoListCallback callback, boolean updateCache) {
        super(callback);
    }

    @Override
    boolean matches(UserEntity user) {
        // Only a value of exactly 1 counts as blacklisted.
        return user.getBlacklist() == 1;
    }
}
