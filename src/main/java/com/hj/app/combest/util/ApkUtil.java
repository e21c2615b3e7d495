package com.hj.app.combest.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.biz.mine.bean.UpgradeVersionBean;
import com.hj.app.combest.ui.dialog.UpgradeDialog;

import java.io.File;

import app.prefs.AppPrefs;
import service.ServiceLocator;

/**
 * 安装包的下载目录、安装和升级提示
 */
public class ApkUtil {

    public static final String APK_NAME = "示例应用.apk";

    public static String getDownloadDir() {
        File dir = MyApplication.getAppContext().getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(MyApplication.getAppContext().getFilesDir(), "apk");
        }
        return dir.getAbsolutePath();
    }

    public static File getApkFile() {
        return new File(getDownloadDir(), APK_NAME);
    }

    public static void clearOldApk() {
        File[] files = new File(getDownloadDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    file.delete();
                }
            }
        }
    }

    public static void installApk(Activity activity) {
        File apk = getApkFile();
        if (!apk.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 忽略该版本后，自动检查不再提示这个版本
     */
    public static void ignoreVersion(int versionCode) {
        prefs().settingPrefs().putInt(AppPrefs.KEY_IGNORE_VERSION, versionCode);
    }

    /**
     * @param isAuto 自动检查时跳过已忽略的版本；用户手动检查时总是提示
     */
    public static void showUpgradeDialog(Activity activity, UpgradeVersionBean versionBean, boolean isAuto) {
        if (isAuto && !versionBean.isForceUpgrade()
                && prefs().settingPrefs().getInt(AppPrefs.KEY_IGNORE_VERSION, 0) == versionBean.getCurrentVersion()) {
            return;
        }
        new UpgradeDialog(activity, versionBean).show();
    }

    private static AppPrefs prefs() {
        return (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
    }
}
