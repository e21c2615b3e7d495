package cn.jpush.im.android.download;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.common.http.FileHandler;
import cn.jpush.im.android.common.http.HttpDownloader;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.FileStorage;
import cn.jpush.im.android.progress.SqlBuilder;

/** Downloads an avatar from the file server into the avatar caches. */
public class AvatarDownloader {

    /** Into the scaled avatar cache (FileStorage.getSdCachePath). */
    public void download(String avatarPath, DownloadAvatarCallback callback) {
        fetch(avatarPath, new File(FileStorage.getSdCachePath(avatarPath)), callback);
    }

    /** Into the image cache (FileStorage.getImageCachePath). */
    public void startDownload(String avatarPath, DownloadAvatarCallback callback) {
        fetch(avatarPath, new File(FileStorage.getImageCachePath(avatarPath)), callback);
    }

    private void fetch(String avatarPath, File target, final DownloadAvatarCallback callback) {
        // Null means the path gives no URL. The callback then gets 871101 and nothing is fetched.
        String url = SqlBuilder.convertFile(avatarPath, false);
        if (url == null) {
            Config.notifyCallback(callback, 871101, "");
            return;
        }
        // The download runs in the calling thread and returns only when it is done, so callers
        // must stay off the main thread.
        HttpDownloader.download(url, new FileHandler(target) {
            @Override
            public void onSuccess(File file) {
                // Code 0 comes with the written file.
                Config.notifyCallback(callback, 0, "", file);
            }

            @Override
            public void onError(int status) {
                // Every error status gives 871404, and the status itself is not passed on.
                Config.notifyCallback(callback, 871404, "");
            }
        });
    }
}
