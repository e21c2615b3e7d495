package cn.jpush.im.android.db;

import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

/** Saves a user once it is known whether the row exists: update keeps the local marks, insert writes all. */
final class UserSaveContinuation implements Continuation<Boolean, Task<Boolean>> {
    private final UserEntity user;

    UserSaveContinuation(UserEntity user) {
        this.user = user;
    }

    @Override
    public Task<Boolean> then(Task<Boolean> exists) throws Exception {
        if (Boolean.TRUE.equals(exists.getResult())) {
            return UserTable.updateUser(user, true, false, false, false);
        }
        return UserTable.insertUser(user).continueWith(task -> task.getResult() != null && task.getResult() > 0);
    }
}
