package com.hj.app.combest.chat.pickerimage.utils;

import android.content.Context;

import java.io.File;

/**
 * 聊天图片的存储目录，未指定根目录时使用应用的外部文件目录
 */
public class StorageUtil {

    private static String rootPath;

    public static void init(Context context, String root) {
        if (root == null) {
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        rootPath = root;
    }
}
