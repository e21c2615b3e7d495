package com.hj.app.combest.util;

import android.content.Context;

import com.hj.app.combest.CrashHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取assets中的文件
 */
public class AssetReader {

    /**
     * 上次运行留下的崩溃日志是否存在
     */
    public static boolean exists(Context context) {
        return CrashHandler.getLogFile(context).exists();
    }

    /**
     * 以UTF-8读出assets中的文本文件，读取失败时返回空字符串
     */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
