package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.api.BasicCallback;

/** Gets the stored users that carry a mark (friend, blacklisted, no-disturb). */
abstract class UserListTask extends AbstractTask {
    UserListTask(BasicCallback callback) {
        super(callback);
    }

    abstract boolean matches(UserEntity user);

    @Override
    protected void doExecute() {
        List<UserInfo> result = new ArrayList<>();
        // A null from the store is treated like no users.
        List<UserInfo> users = UserInfoManager.loadAllUsers();
        if (users != null) {
            for (UserInfo user : users) {
                // Every loaded UserInfo must be a UserEntity, or the cast throws
                // ClassCastException.
                if (matches((UserEntity) user)) {
                    result.add(user);
                }
            }
        }
        // Status is 0 even when no user matches.
        answer(0, result);
    }
}
