package com.hj.app.combest.chat.pickerimage.utils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 32位不带横线的UUID，用作文件名 */
    public static String get32UUID() {
        // Removing the four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
