/*
 * Finds a user's avatar as a file or bitmap and delivers it through a callback, trying storage
 * before the network. Each public entry point first calls Config.checkInitAndUser and returns at
 * once if that fails. getAvatarBitmap checks the in-memory BitmapCache, then falls back to
 * downloadAvatar. downloadAvatar runs on a Task worker, tries getCachedAvatarFile (an SD cache
 * copy, built from the local image file when absent), and only then uses
 * AvatarDownloader.download. loadAvatarBitmap decodes the local file on a worker and falls back to
 * fetchAvatarFile, which calls AvatarDownloader.startDownload when no local file exists.
 */
package cn.jpush.im.android.progress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.helpers.BitmapCache;
import cn.jpush.im.android.download.AvatarDownloader;
import cn.jpush.im.android.tasks.Task;

import java.io.File;
import java.util.concurrent.Callable;

public class AvatarUtils {
    /**
     * Label table built once when the class loads; entries serve as the checkInitAndUser labels
     * and callback messages below.
     */
    private static final String[] decodedStrings = decodeStrings(new String[]{"", "", "", "", "", "", ""}, 68, 95, 74, 111, 11);
    private static final String TAG = AvatarUtils.class.getSimpleName();

    // Decodes an obfuscated string table, the key cycling over five values.
    private static String[] decodeStrings(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with the character position: characters 0, 5 and 10 use key0, and
                // characters 4 and 9 use key4.
                switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Returns null for an invalid path. Otherwise it returns a File for the SD cache path even
     * when no file exists there and no local image could fill it, so callers must still test
     * exists().
     */
    public static File getCachedAvatarFile(final String avatarPath) {
        File avatarFile = null;
        if (InputValidator.isValidFilePath(avatarPath)) {
            String avatarSdPath = FileStorage.getSdCachePath(avatarPath);
            avatarFile = new File(avatarSdPath);
            // On an SD cache miss, a copy is made by decoding the local image with ImageCompressor
            // and saving it under the same cache path; the result is whatever saveBitmap returns.
            if (!avatarFile.exists()) {
                File localAvatarFile = getLocalAvatarFile(avatarPath);
                if (localAvatarFile != null) {
                    avatarFile = FileStorage.saveBitmap(ImageCompressor.decodeSampledBitmap(localAvatarFile.getAbsolutePath(), null, 75),
                            FileStorage.getSdCachePath(avatarPath));
                }
            }
        }
        return avatarFile;
    }

    /**
     * The lookup and any download run on a Task worker, so the callback fires off the calling
     * thread.
     */
    public static void downloadAvatar(final String avatarPath, final DownloadAvatarCallback callback) {
        if (!Config.checkInitAndUser(decodedStrings[3], callback)) {
            return;
        }

        Task.submit(new Callable<Object>() {
            // These strings are decoded when the Callable is built, which happens on the calling
            // thread rather than the worker.
            private final String[] taskStrings = decodeStrings(new String[]{"", "", ""}, 68, 66, 9, 61, 123);

            @Override
            public Object call() throws Exception {
                File avatarFile = getCachedAvatarFile(avatarPath);
                // A null file means the path was invalid; a non-existent file means neither the SD
                // copy nor a local image was available.
                if (avatarFile == null || !avatarFile.exists()) {
                    ImLogger.verbose(TAG, taskStrings[0]);
                    // Login is only checked before going to the network; a cached file is returned
                    // without this check.
                    if (!UserSession.isLoggedIn()) {
                        Config.notifyCallback(callback, 871310, taskStrings[1]);
                        return null;
                    }
                    AvatarDownloader downloader = new AvatarDownloader();
                    downloader.download(avatarPath, callback);
                } else {
                    Config.notifyCallback(callback, 0, taskStrings[2], avatarFile);
                }
                return null;
            }
        });
    }

    /**
     * A memory-cache hit is dispatched straight from the calling thread; a miss goes through
     * downloadAvatar and reaches the callback from a worker.
     */
    public static void getAvatarBitmap(final String avatarPath, final GetAvatarBitmapCallback callback) {
        if (!Config.checkInitAndUser(decodedStrings[1], callback)) {
            return;
        }

        Bitmap cacheBitmap = BitmapCache.getInstance().get(avatarPath);
        if (cacheBitmap == null) {
            downloadAvatar(avatarPath, new DownloadAvatarCallback() {

                @Override
                public void gotResult(int status, String desc, File avatarFile) {
                    Bitmap bitmap = null;
                    if (avatarFile != null) {
                        bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                        // Each decoded bitmap is stored under avatarPath, so later calls for the
                        // same path take the cache branch.
                        BitmapCache.getInstance().put(avatarPath, bitmap);
                    }
                    // The status and description from the download are passed on unchanged; the
                    // bitmap stays null when no file came back.
                    Config.notifyCallback(callback, status, desc, bitmap);

                }
            });
        } else {
            Config.dispatchCallback(true, callback, 0, decodedStrings[2], cacheBitmap);
        }
    }

    /**
     * A valid path is mapped into the image cache directory. Any other string is used as a file
     * path as it stands. Returns null for an empty path or a file that does not exist.
     */
    public static File getLocalAvatarFile(String avatarPath) {
        if (InputValidator.isValidFilePath(avatarPath)) {
            avatarPath = FileStorage.getImageCachePath(avatarPath);
        }

        ImLogger.verbose(TAG, decodedStrings[4] + avatarPath);
        if (!TextUtils.isEmpty(avatarPath)) {
            File avatarFile = new File(avatarPath);
            if (avatarFile.exists()) {
                return avatarFile;
            }
        }

        return null;
    }

    /**
     * Unlike downloadAvatar, this looks only at the local image file and skips the SD cache. A
     * local hit is reported on the calling thread, and only the download is moved to a worker.
     */
    public static void fetchAvatarFile(final String avatarPath, final DownloadAvatarCallback callback) {
        if (!Config.checkInitAndUser(decodedStrings[5], callback)) {
            return;
        }
        File localAvatarFile = getLocalAvatarFile(avatarPath);
        if (localAvatarFile != null && localAvatarFile.exists()) {
            Config.notifyCallback(callback, 0, decodedStrings[2], localAvatarFile);
        } else {
            if (!UserSession.isLoggedIn()) {
                Config.notifyCallback(callback, 871310, decodedStrings[6]);
                return;
            }
            Task.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    AvatarDownloader avatarDownloader = new AvatarDownloader();
                    avatarDownloader.startDownload(avatarPath, callback);
                    return null;
                }
            });
        }
    }

    /**
     * Decoded bitmaps are not put into BitmapCache here, unlike getAvatarBitmap.
     */
    public static void loadAvatarBitmap(final String avatarPath, final GetAvatarBitmapCallback callback) {
        if (!Config.checkInitAndUser(decodedStrings[0], callback)) {
            return;
        }
        Task.submit(new Callable<Object>() {
            private final String[] taskStrings = decodeStrings(new String[]{"", "", ""}, 20, 120, 68, 34, 80);

            @Override
            public Object call() throws Exception {
                Bitmap avatarBitmap = null;
                File avatarFile = getLocalAvatarFile(avatarPath);
                if (avatarFile != null) {
                    avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                }

                // Also reached when the file exists but BitmapFactory cannot decode it.
                if (avatarBitmap == null) {
                    ImLogger.verbose(TAG, taskStrings[1]);
                    if (!UserSession.isLoggedIn()) {
                        Config.notifyCallback(callback, 871310, taskStrings[2]);
                        return null;
                    }
                    // Runs from the worker thread; fetchAvatarFile repeats the init check and
                    // local lookup and submits its download as a further task.
                    fetchAvatarFile(avatarPath, new DownloadAvatarCallback() {

                        @Override
                        public void gotResult(int status, String desc, File avatarFile) {
                            Bitmap avatarBitmap = null;
                            if (avatarFile != null) {
                                avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                            }
                            Config.notifyCallback(callback, status, desc, avatarBitmap);

                        }
                    });
                } else {
                    Config.notifyCallback(callback, 0, taskStrings[0], avatarBitmap);
                }

                return null;
            }
        });
    }
}
