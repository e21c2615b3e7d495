/*
 * Builds path strings under the app-specific external files subdirectory passed to
 * getExternalFilesDir. Downloads use that directory itself, and the cache and share-image paths
 * are subfolders beneath it. These methods only build the strings; no folder is created here.
 */
package com.hj.app.combest.ui.download;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/**
	 * 保存的图片目录
	 */
	public static final String SAVE_IMAGE_DIRECTORY = "康佰健康";

	/**
	 * 获取glide 缓存目录
	 */
	public static String getGlideFileCache(Context context){
		return context.getExternalFilesDir("combestDownload").getAbsolutePath() + File.separator + "cache";
	}

	/**
	 * 分享图片的缓存文件
	 */
	public static String getShareImageCache(Context context) {
		return context.getExternalFilesDir("combestDownload").getAbsolutePath() + File.separator + "shareImage";
	}

	/**
	 * 下载的文件目录
	 */
	public static String getSaveFilePathDirectory(Context context) {
		return context.getExternalFilesDir("combestDownload").getAbsolutePath();
	}
}
