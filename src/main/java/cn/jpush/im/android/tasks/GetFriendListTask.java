package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.internal.UserEntity;

/** Gets the friends. */
public class GetFriendListTask extends UserListTask {
    public GetFriendListTask(GetUserInfoListCallback callback, boolean updateCache) {
        super(callback);
    }

    /**
     * A stored user is listed only when it is marked as a friend.
     */
    @Override
    boolean matches(UserEntity user) {
        return user.isFriend();
    }
}
