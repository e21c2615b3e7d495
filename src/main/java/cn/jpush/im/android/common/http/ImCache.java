package cn.jpush.im.android.common.http;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

import cn.jpush.im.android.progress.ImLogger;

/** The HTTP response cache of the chat downloads, in the app's cache folder. */
public final class ImCache {
    /**
     * 10 MiB, that is 10,485,760 bytes.
     */
    private static final long SIZE = 10 * 1024 * 1024;

    public ImCache(Context context) {
        // Only one cache is installed per process, and a null context skips it.
        if (HttpResponseCache.getInstalled() == null && context != null) {
            try {
                HttpResponseCache.install(new File(context.getCacheDir(), "im_http"), SIZE);
            } catch (IOException e) {
                // A failed install is only logged, and downloads go on without the cache. The
                // message may be null, which logs as "null".
                ImLogger.warn(ImCache.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
        }
    }
}
