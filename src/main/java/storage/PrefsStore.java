/*
 * Wraps one named SharedPreferences file in typed getters and setters. The preferences are looked
 * up by name on every call, not cached, and each put writes one key through its own editor.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private String fileName;
    private Context context;

    public PrefsStore(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return this.context.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns the default when the key is absent; a key stored with a different type makes
        // SharedPreferences throw ClassCastException.
        return this.getPreferences().getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return this.getPreferences().getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.getPreferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.getPreferences().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.getPreferences().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        this.getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        this.getPreferences().edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.getPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        this.getPreferences().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        this.getPreferences().edit().putString(key, value).apply();
    }
}
