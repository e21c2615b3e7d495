/*
 * Preference store for user info, defining the key under which the user name is kept.
 */
package app.prefs;

import android.content.Context;

import storage.PrefsStore;

public class UserInfoPrefs extends PrefsStore {

    public static final String KEY_USER_NAME = "user_name";

    public UserInfoPrefs(Context context, String fileName) {
        super(context, fileName);
    }
}
