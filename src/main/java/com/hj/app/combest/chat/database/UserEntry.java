package com.hj.app.combest.chat.database;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用户记录，按用户名和AppKey区分
 */
public class UserEntry {

    /**
     * Holds one entry per username and appKey for the life of the process.
     */
    private static final Map<String, UserEntry> users = new HashMap<>();

    public final String username;
    public final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /**
     * 取出该用户的记录，没有时新建一条
     */
    public static synchronized UserEntry getUser(String username, String appKey) {
        String key = username + "@" + appKey;
        UserEntry user = users.get(key);
        if (user == null) {
            user = new UserEntry(username, appKey);
            users.put(key, user);
        }
        return user;
    }
}
