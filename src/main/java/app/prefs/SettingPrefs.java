/*
 * Preference store for settings, with key names for the sound and vibration reminder flags.
 */
package app.prefs;

import android.content.Context;

import storage.PrefsStore;

public class SettingPrefs extends PrefsStore {

	public static final String KEY_SOUND_REMINDER = "sound_reminder";

	public static final String KEY_VIBRATION_REMINDER = "vibration_reminder";


	public SettingPrefs(Context context, String fileName) {
		super(context, fileName);
	}

}
