package cn.jpush.im.android.progress;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileStorage {

	public static String externalStorageDir;
	public static final String appFilesDir;
	private static final String sdCacheDir;
	private static final String imageDir;
	private static final String[] strings;

	static {
		strings = new String[]{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")};
		appFilesDir = AppContext.context.getFilesDir().getAbsolutePath();
		imageDir = appFilesDir + File.separator + strings[8] + File.separator + decode("");
		sdCacheDir = appFilesDir + File.separator + strings[8] + File.separator + decode("");
		externalStorageDir = Environment.getExternalStorageDirectory() + "";
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = i % 5;
			chars[i] = (char) (chars[i] ^ (k == 0 ? 68 : k == 1 ? 51 : k == 2 ? 36 : k == 3 ? 104 : 11));
		}
		return new String(chars).intern();
	}

	/**
	 * Save the bitmap as PNG
	 *
	 * @param bitmap bitmap object to be saved
	 * @param fileName Path of the file to be saved
	 * @return File object of the saved bitmap
	 */
	public static File saveBitmap(Bitmap bitmap, String fileName) {
		if (null == bitmap || null == fileName) {
			return null;
		}

		BufferedOutputStream output = null;
		File file = new File(fileName);
		try {
			if (!file.exists()) {
				File parent = file.getParentFile();
				parent.mkdirs();
			}

			output = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		} catch (IOException e) {
			ImLogger.log(strings[2], strings[6], e);
		} finally {
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
					ImLogger.logError(strings[2], e.getMessage(), e);
				}
			}
		}

		return file;
	}

	/**
	 * Check whether the dir exists, if not, create one.
	 * Construct a new File objects of the directory and file, and return a new File object
	 *
	 * @param dir Path of the folder
	 * @param fileName Name of the file
	 * @return File
	 */
	public static File getOrCreateFile(String dir, String fileName) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		return new File(dir, fileName);
	}

	/**
	 * Get path of the cache directory
	 *
	 * @return path of cache
	 */
	public static String getSdCacheDir() {
		return sdCacheDir;
	}

	// Builds a path below the current user's directory from the non-empty parts
	private static String buildPath(String... args) {
		String ret = appFilesDir + File.separator + strings[10] + File.separator + UserSession.getUsername();
		for (String s : args) {
			if (!TextUtils.isEmpty(s))
				ret = ret + File.separator + s;
		}

		return ret;
	}

	/**
	 * Delete all the files for the conversation
	 *
	 * @param type conversation type
	 * @param targetId target id
	 * @param appKey app key
	 */
	public static void deleteConversationDir(ConversationType type, String targetId, String appKey) {
		String dir = "";
		if (!TextUtils.isEmpty(targetId) && type != null) {
			dir = buildPath(appKey, type + "" + targetId);
		}
		deleteRecursive(new File(dir));
	}

	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			File[] fileArray = fileOrDirectory.listFiles();
			for (File child : fileArray) {
				deleteRecursive(child);
			}
		}

		boolean deleteResult = fileOrDirectory.delete();
		if (!deleteResult) {
			ImLogger.log(strings[2], strings[1] + fileOrDirectory);
		}
	}

	/**
	 * Copy file
	 *
	 * @param source source file
	 * @param target target file
	 */
	public static void copyFile(File source, File target) throws IOException {
		ImLogger.log(strings[2], strings[3] + source + strings[4] + target);

		// if the parent folder doesn't exist in the destination, create one
		if (!target.exists()) {
			File parent = target.getParentFile();
			parent.mkdirs();
		}

		InputStream inputStream = null;
		OutputStream outStream = null;
		try {
			inputStream = new FileInputStream(source);
			outStream = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int i;
			while ((i = inputStream.read(buf)) > 0) {
				outStream.write(buf, 0, i);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
		}
	}

	/**
	 * Read the file, then output as byte array
	 *
	 * @param filePath File path
	 * @return file bytes
	 */
	public static byte[] readFileBytes(String filePath) {
		File file = new File(filePath);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				byteStream.write(buffer, 0, len);
			}
			inputStream.close();
			byteStream.close();
			return byteStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Get path of the image directory
	 *
	 * @return path of the image directory
	 */
	public static String getImageDir() {
		return imageDir;
	}


	/**
	 * Get path of the files of a conversation
	 *
	 * @param type conversation type
	 * @param targetId target id
	 * @param appKey app key
	 */
	public static String getConversationDir(ConversationType type, String targetId, String appKey) {
		String dir = "";
		if (!TextUtils.isEmpty(targetId) && type != null) {
			String dirName = type + "" + targetId;
			dir = buildPath(appKey, dirName, strings[8], strings[7]);
		}
		return dir;
	}

	/**
	 * Construct path
	 *
	 * @return path of the file with filename
	 */
	public static String getSdCachePath(String fileName) {
		String filePath = sdCacheDir + File.separator + SqlBuilder.encode(fileName);
		return filePath;
	}

	/**
	 * Get image file path
	 *
	 * @param type Conversation type
	 * @param targetId target id
	 * @param appKey app key
	 */
	public static String getImageFilePath(ConversationType type, String targetId, String appKey) {
		String dir = "";
		if (!TextUtils.isEmpty(targetId) && type != null) {
			String dirName = type + "" + targetId;
			dir = buildPath(appKey, dirName, strings[8], strings[9]);
		}
		return dir;
	}

	public static String getImageDir(ConversationType type, String targetId, String appKey) {
		return getImageFilePath(type, targetId, appKey);
	}

	public static String getThumbnailDir(ConversationType type, String targetId, String appKey) {
		return getThumbnailPath(type, targetId, appKey);
	}

	public static String getVoiceDir(ConversationType type, String targetId, String appKey) {
		return getResourcePath(type, targetId, appKey);
	}

	public static String getFileDir(ConversationType type, String targetId, String appKey) {
		return getResourcePath(type, targetId, appKey);
	}

	/**
	 * Get absolute path of the file
	 *
	 * @return Absolute path of the file
	 */
	public static String getImageCachePath(String fileName) {
		return imageDir + File.separator + SqlBuilder.encode(fileName);
	}

	/**
	 * Get resource path of a conversation
	 *
	 * @param type conversation type
	 * @param targetId target id
	 * @param appKey app key
	 */
	public static String getResourcePath(ConversationType type, String targetId, String appKey) {
		String dir = "";
		if (!TextUtils.isEmpty(targetId) && type != null) {
			String dirName = type + "" + targetId;
			dir = buildPath(appKey, dirName, strings[5]);
		}
		return dir;
	}


	/**
	 * Get thumbnail path of a conversation
	 *
	 * @param type conversation type
	 * @param targetId target id
	 * @param appKey app key
	 */
	public static String getThumbnailPath(ConversationType type, String targetId, String appKey) {
		String dir = "";
		if (!TextUtils.isEmpty(targetId) && type != null) {
			String dirName = type + "" + targetId;
			dir = buildPath(appKey, dirName, strings[0]);
		}

		return dir;
	}
}
