/*
 * Static helpers for files: copying a stream to a file, creating and clearing directories, finding
 * files by name, reading a text asset, choosing a storage directory, and storing Java-serialized
 * objects under the app's internal files directory. readObject2 and writeObject share the same
 * directory and file name rule, so an object written under a name is read back with that name.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils2 {

	/**
	 * Copies in 5 KB chunks until read returns -1. Both streams are closed in the finally block,
	 * including the caller's input stream, even when the copy fails.
	 */
	public static void copyStream(InputStream is,File file) throws IOException {
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[1024 * 5];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.flush();
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}
	
	/**
	 * Returns the path as given whether or not mkdirs succeeds.
	 */
	public static String ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
	
	/**
	 * Walks the tree depth-first and deletes only files; the directories themselves, this one
	 * included, are left in place. An unreadable or missing directory lists as null and does
	 * nothing.
	 */
	public static void deleteDirectory(String directory) {
		final File[] files = new File(directory).listFiles();
		
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {
					deleteDirectory(files[i].getAbsolutePath());
				}
			}
		}
	}
	/**
	 * Keeps the leading slash: "a/b.png" gives "/b.png". A name with no slash is returned whole.
	 */
	public static String getFileName(String str) {
		if (str == null || "".equals(str.trim())) {
			return "";
		}
		// Math.max turns a missing slash (-1) into 0, so the whole string is kept.
		return str.substring(Math.max(str.lastIndexOf("/"), 0));
	}
	
	/**
	 * Searches only the directory's direct children with an exact, case-sensitive name match. It
	 * gives null for an unlistable directory, an empty or null name, or no match.
	 */
	public static File findFile(String directory, String fileName) {
		final File[] files = new File(directory).listFiles();
		if (files == null) {
			return null;
		}
		if (fileName == null || "".equals(fileName)) {
			return null;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (fileName.equals(f.getName())) {
				return f;
			}
		}
		return null;
		
	}
	public static String readAssetAsString(Context context,String fileUrl) {
		String result = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileUrl);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			// Lines are joined with no line breaks between them, so "a\nb" reads as "ab".
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			// Any failure is printed and whatever was read so far is returned, which is "" if the
			// asset could not be opened.
			e.printStackTrace();
		}
		return result;
	}
	public static String getStorageDirectory(Context context) {
		String dir = null;
		// Uses the app's own folder on external storage when it is mounted, and the internal files
		// directory otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalFilesDir(null).getAbsolutePath();
		} else {
			dir = context.getFilesDir().getPath();
		}
		return dir;
	}
	
	public static boolean exists(File file) {
		if(file.exists()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null when no file has that name; otherwise the stored object is deserialized, so its
	 * class must be loadable here.
	 */
	public static Object readObject2(Context context, String str) throws Exception{
		String dir = context.getFilesDir() + "/";
		File filedir= new File(dir);
		filedir.mkdirs();
		File file = new File(filedir, str);
		if(!file.exists()){
			return null;
		}
		FileInputStream fd = new FileInputStream(file);
		ObjectInputStream oi = new ObjectInputStream(fd);
		Object obj = oi.readObject();
		return obj;
	}
	
	/**
	 * Any old file is deleted first, and the object is written with Java serialization, so it must
	 * be Serializable or writeObject throws.
	 */
	public static void writeObject(Context context,String str,Object object) throws Exception{
		String dir = context.getFilesDir() + "/";
		File filedir= new File(dir);
		filedir.mkdirs();
		File file = new File(filedir, str);
		if(file.exists()){
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(object);
		oos.close();
		fos.close();
	}
}
