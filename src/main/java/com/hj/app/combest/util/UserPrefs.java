/*
 * Saves and clears the signed-in user's data in the private userInfo preferences file, and keeps
 * the auth token in a static field shared by all instances. Each instance opens one editor in its
 * constructor; the save and clear methods put values through it and commit with apply. getToken
 * fills the static token from the app preference service when it is empty. clearUser also blanks
 * the stored device credentials and signs out of the chat module.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs.AppPrefs;
import service.ServiceLocator;
import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.device.bean.GizUserData;
import com.hj.app.combest.chat.controller.customer.LoginController;

public class UserPrefs {

    private SharedPreferences.Editor editor;
    /**
     * Token cache for the whole process; empty means it has not been loaded yet or the user has
     * been cleared.
     */
    private static String token = "";


    public UserPrefs(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static String getToken(){
        // While the cache is empty, every call reloads it from the preference service.
        if (TextUtils.isEmpty(token)){
            loadToken();
        }
        return token;
    }

    public static void loadToken() {

        AppPrefs appPrefs = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");

        String userToken = appPrefs.userInfoPrefs().getString("token", "");
        setToken(userToken);
    }

    /**
     * Only stages the blank values; the apply in clearUser commits them together with the user
     * fields.
     */
    private void clearGizCredentials() {
        editor.putString("giz_uid", "");
        editor.putString("giz_token", "");
    }

    private void clearChatLogin() {
        LoginController.logout();
    }

    private static void setToken(String token) {
        UserPrefs.token = token;
    }

    public void saveGizUser(GizUserData gizUserData) {

        // The values are applied here through the shared editor.
        if (editor != null) {
            editor.putString("giz_uid", gizUserData.getUid());
            editor.putString("giz_token", gizUserData.getToken());
            editor.apply();
        }
    }


    public void saveUser(UserInfoBean userInfo, String userToken) {
        if (editor != null) {

            // The cache takes userToken even when it is null or empty, but the stored token is
            // written only when non-empty, so an empty token leaves the old stored value in place.
            setToken(userToken);

            editor.putString("id", userInfo.getId() + "");

            editor.putString("username", userInfo.getUsername());

            editor.putString("phone", userInfo.getPhone());

            editor.putString("realName", userInfo.getRealName());

            editor.putString("headImg", userInfo.getAvatar());

            if (null != userToken && !userToken.isEmpty()) {
                editor.putString("token", userToken);
            }
            editor.apply();
        }
    }


    public void clearUser() {

        if (editor != null) {

            // The cache is emptied first, so the next getToken reloads from preferences.
            setToken("");

            editor.putString("id", "");

            //清除当前用户登陆token
            editor.putString("token", "");

            //用户手机号
            editor.putString("phone", "");

            editor.putString("realName", "");

            //用户头像
            editor.putString("headImg", "");

            //清除giz账号信息
            clearGizCredentials();

            // Chat sign-out happens before the apply below commits the blank fields.
            clearChatLogin();

            editor.apply();
        }
    }


    //保存请求权限的次数
    public void saveAskPermissionTimes(int times) {

        if (editor != null) {

            // Stored under ask_permissions_times; each call overwrites the previous count.
            editor.putInt("ask_permissions_times", times);

            editor.apply();
        }
    }
}
