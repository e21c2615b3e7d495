/*
 * Validates user-supplied values before they are sent: byte-size limits on strings, extras JSON
 * and message content, plus regex and path-shape checks. Sizes are measured with
 * String.getBytes(), the platform default charset, so multibyte characters count more than once.
 * The regex checks compile a table pattern on every call and store it in shared static fields.
 */
package cn.jpush.im.android.progress;

import android.text.TextUtils;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	
	/**
	 * Patterns, path prefixes, the resource suffix and log messages are read from this table by
	 * index.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[9];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		STRINGS = strings;
	}

	private static final String TAG = InputValidator.class.getSimpleName();
	private static Pattern pattern = null;
	private static Matcher matcher = null;
	private static final int MAX_EXTRA_LENGTH = 512;
	private static final int DESC_SIZE_LIMIT = 250;
	
	public InputValidator() {}

	// Reverses the XOR masking of a string table entry, the mask cycling every five chars
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int slot = i % 5;
			int mask = slot == 0 ? 21 : slot == 1 ? 3 : slot == 2 ? 93 : slot == 3 ? 121 : 79;
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The byte count must be between 4 and 128 inclusive; for example, two characters of three
	 * UTF-8 bytes each give 6 and pass.
	 */
	public static boolean isValidLength(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		if (str.getBytes().length < 4 || str.getBytes().length > 128) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * find() accepts a match anywhere in the trimmed input, not only the whole string.
	 */
	public static boolean matchesPattern(String input) {
		if (TextUtils.isEmpty(input)) {
			return false;
		}
		input = input.trim();
		pattern = Pattern.compile(STRINGS[8]);
		matcher = pattern.matcher(input);
		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * null counts as valid here. Otherwise the nickname fails if it exceeds 64 bytes or if the
	 * table pattern matches any part of it.
	 */
	public static boolean isValidNickname(String nickname) {
		
		if (null == nickname) {
			return true;
		}
		boolean isNicknameSizeExceed = false;
		if (nickname.getBytes().length > 64) {
			isNicknameSizeExceed = true;
		}
		
		pattern = Pattern.compile(STRINGS[0]);
		matcher = pattern.matcher(nickname);
		boolean isValidNickname = true;
		if (matcher.find()) {
			isValidNickname = false;
		}
		return ! isNicknameSizeExceed && isValidNickname;
	}

	/**
	 * userId must not be null. It is trimmed and encoded before the comparison, so the session
	 * username is compared in encoded form.
	 */
	public static boolean isCurrentUser(String userId) {
		String pwd = userId.trim();
		String mSalt = SqlBuilder.encode(pwd);
		String uid = UserSession.getUsername();
		return null != uid && uid.equals(mSalt);
	}
	
	/**
	 * Requires one of three table prefixes and at least three fields when split on the separator.
	 */
	public static boolean isValidFilePath(String resPath) {
		if (! TextUtils.isEmpty(resPath)) {
			if (resPath.startsWith(STRINGS[6]) 
					|| resPath.startsWith(STRINGS[5]) 
					|| resPath.startsWith(STRINGS[7])) {
				String[] flds = resPath.split(File.separator);
				if (flds.length >= 3) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isValidResourcePath(String resPath) {
		if (!TextUtils.isEmpty(resPath)) {
			if (String.valueOf(STRINGS[3]).equals(SqlBuilder.getFileSuffix(resPath))) {
				String[] flds = resPath.split(File.separator);
				if (flds.length >= 3) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * null is accepted; only a non-null value over 250 bytes fails.
	 */
	public static boolean isValidDescription(String desc) {
		if (null != desc) {
			if (desc.getBytes().length > DESC_SIZE_LIMIT) {
				ImLogger.info(TAG, STRINGS[2]);
				return false;
			} else {
				return true;
			}
		}
		return true;
	}
	/**
	 * Unlike isValidNickname, null is rejected.
	 */
	public static boolean isValidUserName(String userName) {
		return null != userName && isValidNickname(userName); 
	}

	public static boolean isValidSubject(String subject) {
		return null != subject && isValidDescription(subject);
	}
	
	
	/**
	 * null extras are rejected; otherwise the serialized JSON may be at most 512 bytes.
	 */
	public static boolean isExtrasValid(Map<String, String> extras) {
		if (null != extras) {
			String content = GsonUtils.toJson(extras);
			if (content.getBytes().length <= MAX_EXTRA_LENGTH) {
				return true;
			}
		}
		ImLogger.info(TAG, STRINGS[4] + extras);
		return false;
	}
	
	/**
	 * A null message is rejected; otherwise the content's JSON form may be at most 4096 bytes.
	 */
	public static boolean isContentSizeValid(Message message) {
		if (null != message) {
			String jsonContent = message.getContent().toJson();
			
			ImLogger.debug(TAG, STRINGS[1] + jsonContent);
			
			if (jsonContent.getBytes().length <= 4096) {
				return true;
			}
		}
		return false;
	}
	
}
