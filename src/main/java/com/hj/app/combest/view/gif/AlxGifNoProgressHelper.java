package com.hj.app.combest.view.gif;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 下载GIF并显示，不显示进度
 */
public class AlxGifNoProgressHelper {

    private static final String TAG = "AlexGIF";

    public interface DownLoadTask {
        void onStart();

        void onLoading(long progress, long total);

        void onSuccess(File file);

        void onFailure(Throwable throwable);
    }

    /**
     * 下载到缓存目录后显示，宽度为width，高度按图片比例
     */
    public static void displayImage(String url, final GifImageView gifView, final int width) {
        File cacheDir = gifView.getContext().getCacheDir();
        // The file name depends only on the url's hashCode, so the same url reuses its cached
        // file.
        final File file = new File(cacheDir, "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
        // Download callbacks are posted to the main looper because onSuccess touches the view.
        Handler handler = new Handler(Looper.getMainLooper());
        DownLoadTask task = new DownLoadTask() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long progress, long total) {
            }

            @Override
            public void onSuccess(File file) {
                try {
                    GifDrawable drawable = new GifDrawable(file);
                    gifView.setImageDrawable(drawable);
                    ViewGroup.LayoutParams params = gifView.getLayoutParams();
                    // Skips resizing when the view has no layout params or the GIF reports no
                    // width, which also avoids dividing by zero.
                    if (params != null && drawable.getIntrinsicWidth() > 0) {
                        params.width = width;
                        // Keeps the aspect ratio: a 200x100 GIF at width 600 gets height 300.
                        params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                        gifView.setLayoutParams(params);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "GIF显示失败", e);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "GIF下载失败", throwable);
            }
        };
        // A zero-length file counts as absent and is downloaded again.
        if (file.exists() && file.length() > 0) {
            // On a cache hit onSuccess runs directly on the calling thread, not through the
            // handler.
            task.onSuccess(file);
        } else {
            startDownload(url, file, task, handler);
        }
    }

    /**
     * 在新线程下载url到file，回调在handler所在线程执行
     */
    public static void startDownload(final String url, final File file, final DownLoadTask task, final Handler handler) {
        handler.post(task::onStart);
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, and it reaches onLoading unchanged.
                final long total = connection.getContentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long progress = 0;
                // try-with-resources closes both streams before onSuccess is posted.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress += n;
                        // Copied into a final local so each posted callback sees its own progress
                        // value.
                        final long done = progress;
                        handler.post(() -> task.onLoading(done, total));
                    }
                }
                handler.post(() -> task.onSuccess(file));
            } catch (final Exception e) {
                // Removes the partial file so that a later call does not take it for a cached
                // copy.
                file.delete();
                handler.post(() -> task.onFailure(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
}
