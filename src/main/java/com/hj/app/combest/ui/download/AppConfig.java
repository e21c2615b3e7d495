/*
 * Gives the download code one shared point of access to a preferences store and a root directory.
 * The store comes from ServiceLocator under the key "SHARED_PREFERENCE". Every typed getter and
 * putter forwards to its downloadPrefs() section, so a value one caller writes is read back by any
 * other caller through the same instance. The root path is resolved once, when the instance is
 * built.
 */
package com.hj.app.combest.ui.download;

import com.hj.app.combest.MyApplication;
import com.yolanda.nohttp.tools.IOUtils;

import service.ServiceLocator;

import app.prefs.AppPrefs;

public class AppConfig {

    private static AppConfig appConfig;
    private AppPrefs manager;
    public String APP_PATH_ROOT;

    /**
     * Runs once, on the first getInstance() call. MyApplication must have a current activity by
     * then, because the directory path is resolved through that context.
     */
    private AppConfig() {
        manager = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        APP_PATH_ROOT = FileUtils.getSaveFilePathDirectory(MyApplication.getCurrentActivity());
    }

    public static AppConfig getInstance() {
        // The check is repeated inside the lock so that two threads racing past the first test
        // still build only one instance.
        if (appConfig == null) {
            synchronized (AppConfig.class) {
                if (appConfig == null) {
                    appConfig = new AppConfig();
                }
            }
        }
        return appConfig;
    }

    public boolean getBoolean(String key, boolean defValues) {
        return manager.downloadPrefs().getBoolean(key, defValues);
    }

    public float getFloat(String key, float defValues) {
        return manager.downloadPrefs().getFloat(key, defValues);
    }

    public int getInt(String key, int defValues) {
        return manager.downloadPrefs().getInt(key, defValues);
    }

    public long getLong(String key, long defValues) {
        return manager.downloadPrefs().getLong(key, defValues);
    }

    public String getString(String key, String defValues) {
        return manager.downloadPrefs().getString(key, defValues);
    }

    public void initialize() {
        IOUtils.createFolder(APP_PATH_ROOT);
    }

    public void putBoolean(String key, boolean value) {
        manager.downloadPrefs().putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        manager.downloadPrefs().putFloat(key, value);
    }

    public void putInt(String key, int value) {
        manager.downloadPrefs().putInt(key, value);
    }

    public void putLong(String key, long value) {
        manager.downloadPrefs().putLong(key, value);
    }

    public void putString(String key, String value) {
        manager.downloadPrefs().putString(key, value);
    }
}
