/*
 * Extends the library's BaseLogger and answers getCommonTag with one fixed tag.
 */
package cn.jpush.im.android.progress;

import cn.jiguang.api.BaseLogger;

public final class ImLogger2 extends BaseLogger {
	private static final String tag;

	static {
		// Decoded only once, so every getCommonTag call returns this same interned string.
		tag = decode("");
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = i % 5;
			chars[i] = (char) (chars[i] ^ (k == 0 ? 14 : k == 1 ? 16 : k == 2 ? 34 : k == 3 ? 86 : 68));
		}
		return new String(chars).intern();
	}

	@Override
  public final String getCommonTag() {
	return tag;
  }
}
