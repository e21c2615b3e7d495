/*
 * Stand-in for NoHttp's DownloadQueue (see NoHttp.java): downloads each request to its file on a
 * worker thread, reporting start, progress and the end on the main thread.
 */
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.rest.RestRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> download(what, request, listener));
    }

    private void download(int what, DownloadRequest request, DownloadListener listener) {
        File file = new File(request.fileFolder, request.filename);
        HttpURLConnection connection = null;
        try {
            connection = request.connect();
            int code = connection.getResponseCode();
            Headers headers = new Headers(code, connection.getHeaderFields());
            if (code >= 400) throw new ServerError("HTTP " + code);
            long all = headers.getContentLength();
            main.post(() -> listener.onStart(what, false, 0, headers, all));
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new StorageReadWriteError("cannot make " + folder);
            }
            if (request.isDeleteOld) file.delete();
            long count = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        main.post(() -> listener.onCancel(what));
                        return;
                    }
                    out.write(buffer, 0, n);
                    count += n;
                    final long done = count;
                    final int progress = all > 0 ? (int) (done * 100 / all) : 0;
                    main.post(() -> listener.onProgress(what, progress, done));
                }
            }
            main.post(() -> listener.onFinish(what, file.getAbsolutePath()));
        } catch (IOException e) {
            Exception error = e instanceof ServerError || e instanceof StorageReadWriteError ? e : RestRequest.translate(e);
            main.post(() -> listener.onDownloadError(what, error));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
