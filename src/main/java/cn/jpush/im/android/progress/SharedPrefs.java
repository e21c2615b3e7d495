/*
 * Static wrapper over one private SharedPreferences file. init must run before any save or get
 * method, because those use prefs directly and would throw NullPointerException while it is null.
 * Writes use apply, so the new value can be read at once while the disk write finishes later.
 */
package cn.jpush.im.android.progress;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class SharedPrefs {

	private static SharedPreferences prefs = null;
	private static final String[] strings;

	static {
		strings = new String[]{
				decode(""),
				decode("")};
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = i % 5;
			chars[i] = (char) (chars[i] ^ (k == 0 ? 103 : k == 1 ? 61 : k == 2 ? 56 : k == 3 ? 16 : 102));
		}
		return new String(chars).intern();
	}

	/**
	 * Only the first call opens the file, and later calls with another context do nothing.
	 */
	public static void init(Context ctx) {
		if (null == prefs) {
			prefs = ctx.getSharedPreferences(strings[1], Context.MODE_PRIVATE);
		}
	}

	protected static void saveInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	protected static void saveLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	protected static void saveString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	protected static void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	protected static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	protected static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	protected static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * A missing key reads as false.
	 */
	protected static Boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * synchronized on the class, so two callers cannot read the same stored value. First call:
	 * nextInt gives 0 to 32766, an odd 7 becomes 8, 8 % 32767 is 8, so 10 is stored and returned.
	 * The next call returns 12. A stored 32768 wraps to 1 and returns 3.
	 */
	public static synchronized long nextSeq() {
		long random = Math.abs(new Random().nextInt(32767));
		// the random default is rounded up to an even number
		long seq = getLong(strings[0],
				random % 2 != 0 ? random + 1 : random) % 32767; // Sequence number

		saveLong(strings[0], seq + 2);
		return seq + 2;
	}

}
