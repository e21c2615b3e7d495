package com.hj.app.combest.capabilities.security;

import com.hj.app.combest.util.PasswordHashUtil;

/**
 * 密码在发送前做MD5摘要，服务端只保存和比较摘要
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        // UTF-8 is fixed so the same password gives the same digest on every device.
        return PasswordHashUtil.md5Hex(password, "UTF-8");
    }

    /**
     * Gives the same result as encrypt.
     */
    public static String process(String password) {
        return encrypt(password);
    }
}
