package com.hj.app.combest.chat.pickerimage.utils;

import android.content.Context;

import com.hj.app.combest.MyApplication;

import java.io.File;

/**
 * 聊天图片的存储目录，未指定根目录时使用应用的外部文件目录
 */
public class StorageUtil {

    private static String rootPath;

    public static void init(Context context, String root) {
        if (root == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so the
            // internal files directory is the fallback.
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        rootPath = root;
    }

    /**
     * 该类别目录下文件的路径，目录不存在时创建；未初始化时使用应用的默认目录
     */
    public static String getWritePath(String fileName, StorageType type) {
        // Falls back to the default root if init was never called.
        if (rootPath == null) {
            init(MyApplication.getAppContext(), null);
        }
        File dir = new File(rootPath, type.getStoragePath());
        // Creates the directory on every call. The file itself is not created.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
