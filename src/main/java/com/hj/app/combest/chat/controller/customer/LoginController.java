package com.hj.app.combest.chat.controller.customer;

import cn.jpush.im.android.api.JMessageClient;

/**
 * 聊天账号的登录状态
 */
public class LoginController {

    public static void logout() {
        // Logs out only the chat client.
        JMessageClient.logout();
    }
}
