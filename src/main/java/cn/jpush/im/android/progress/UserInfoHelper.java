package cn.jpush.im.android.progress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.api.BasicCallback;

/**
 * Looks up chat users by id in the user store. Users the store does not know are left out of the answers
 * (the chat service that would be asked for them is not reached, see the JMessage stand-in).
 */
public final class UserInfoHelper {

    /** Answers the user names of the users asked for. */
    public abstract static class UserInfoCallback extends BasicCallback {
        public UserInfoCallback() {
        }

        public UserInfoCallback(boolean runInUIThread) {
            super(runInUIThread);
        }

        /**
         * userNames is never null when called through the two overloads below.
         */
        public abstract void gotResult(int status, String desc, List<String> userNames);

        @Override
        public void gotResult(int status, String desc) {
            // The two-argument form means no names, so an empty list is passed.
            gotResult(status, desc, Collections.<String>emptyList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void gotResult(int status, String desc, Object... result) {
            // Only the first result is read. A first result that is not a List throws
            // ClassCastException here; no results give an empty list.
            gotResult(status, desc, result.length > 0 ? (List<String>) result[0] : Collections.<String>emptyList());
        }
    }

    /**
     * The store may answer null, so callers always get a list, empty when no id is known.
     */
    private static List<UserEntity> users(Collection<Long> userIds) {
        List<UserEntity> users = UserInfoManager.getInstance().getUsers(userIds);
        return users == null ? new ArrayList<UserEntity>() : users;
    }

    public static void getUserInfoList(Collection<Long> userIds, GetUserInfoListCallback callback) {
        // Always status 0. Ids the store does not know are just absent, so an all-unknown request
        // yields an empty list.
        Config.notifyCallback(callback, 0, "", new ArrayList<UserInfo>(users(userIds)));
    }

    public static void fetchUserInfos(Collection<Long> userIds, GetUserInfoListCallback callback) {
        // Same as getUserInfoList: the store is the only source.
        getUserInfoList(userIds, callback);
    }

    public static void getUserInfo(long userId, GetUserInfoListCallback callback) {
        getUserInfoList(Collections.singleton(userId), callback);
    }

    /**
     * One name per user the store knows, in the store's order. Unknown ids add nothing, so names
     * need not line up with userIds.
     */
    public static void fetchUserNames(Collection<Long> userIds, UserInfoCallback callback) {
        List<String> names = new ArrayList<>();
        for (UserEntity user : users(userIds)) {
            names.add(user.getUserName());
        }
        Config.notifyCallback(callback, 0, "", names);
    }

    public static void refreshUserInfo(Collection<Long> userIds, UserInfoCallback callback) {
        // Same as fetchUserNames; nothing is refreshed beyond reading the store.
        fetchUserNames(userIds, callback);
    }

    public static void fetchUsernames(long userId, UserInfoCallback callback) {
        fetchUserNames(Collections.singleton(userId), callback);
    }

    public static void getUserInfo(long userId, UserInfoCallback callback) {
        fetchUserNames(Collections.singleton(userId), callback);
    }

    /**
     * null when the store has no row for userId.
     */
    public static String getAppKey(long userId) {
        UserEntity user = UserInfoManager.getInstance().getUser(userId);
        return user == null ? null : user.getAppKey();
    }

    public static String getDisplayName(long userId) {
        // null when the store has no row for userId.
        UserEntity user = UserInfoManager.getInstance().getUser(userId);
        return user == null ? null : user.getDisplayName(true);
    }

    public static long getUserId(String appKey, String username) {
        return UserInfoManager.findUserIdByAppKey(appKey, username);
    }

    /** Called after a user's row changed; the conversation has been told by then. */
    public static void onUserInfoChanged(String username, String appKey, long userId) {
        // Only logs the id and name; nothing else is updated here.
        ImLogger.debug(UserInfoHelper.class.getSimpleName(), userId + " " + username);
    }
}
