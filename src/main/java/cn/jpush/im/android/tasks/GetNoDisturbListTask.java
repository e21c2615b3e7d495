package cn.jpush.im.android.tasks;

import cn.jpush.im.android.internal.UserEntity;

/** Gets the users whose messages are not notified. */
public class GetNoDisturbListTask extends UserListTask {
    public GetNoDisturbListTask(boolean updateCache) {
        super(null);
    }

    @Override
    boolean matches(UserEntity user) {
        // Only the value 1 counts; any other value leaves the user out.
        return user.getNoDisturb() == 1;
    }
}
