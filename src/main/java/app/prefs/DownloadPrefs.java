/*
 * Preference store for download data that adds nothing to its superclass.
 */
package app.prefs;

import android.content.Context;

import storage.PrefsStore;

/**
 * 下载相关本地存储
 */
public class DownloadPrefs extends PrefsStore {

	public DownloadPrefs(Context context, String fileName) {
		super(context, fileName);
	}

}
