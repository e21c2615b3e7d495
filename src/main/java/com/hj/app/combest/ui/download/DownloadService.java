/*
 * Holds the download callbacks for a service that keeps a list of requests. The listener turns a
 * failure into a localized message chosen by exception type. It stores each task's percentage in
 * AppConfig's download preferences as progress arrives, and on start it works out the percentage
 * already reached from the bytes on disk. Each progress value is passed on to updateProgress,
 * whose body is empty.
 */
package com.hj.app.combest.ui.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DownloadService extends Service {

    public static final int MAX_DOWNLOADING_TASK = 2;
    private List<DownloadRequest> mDownloadRequests;
    /**
     * Prefix for progress keys. The task id (what) is appended to it, so task 3 is stored under
     * "download_list_progress3".
     */
    private final String PROGRESS_KEY = "download_list_progress";

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String message = getString(R.string.download_error);
            // The first matching instanceof in the chain wins. Any exception type not listed falls
            // back to the download_error_un text.
            String messageError = exception instanceof ServerError ? getString(R.string.download_error_server) :
                    exception instanceof NetworkError ? getString(R.string.download_error_network) :
                            exception instanceof StorageReadWriteError ? getString(R.string.download_error_storage) :
                                    exception instanceof StorageSpaceNotEnoughError ? getString(R.string.download_error_space) :
                                            exception instanceof TimeoutError ? getString(R.string.download_error_timeout) :
                                                    exception instanceof UnKnownHostError ? getString(R.string.download_error_un_know_host) :
                                                            exception instanceof URLError ? getString(R.string.download_error_url) :
                                                                    getString(R.string.download_error_un);

            // The type-specific text is substituted into the download_error string resource as a
            // format argument, using the device locale.
            message = String.format(Locale.getDefault(), message, messageError);
        }

        @Override
        public void onCancel(int what) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            // Saves the latest percentage under this task's own key on every progress callback,
            // then forwards it.
            AppConfig.getInstance().putInt(PROGRESS_KEY + what, progress);
            updateProgress(what, progress, fileCount);
        }

        @Override
        public void onStart(int what, boolean anotherDownload, long beforeLength, Headers headers, long allCount) {
            int progress = AppConfig.getInstance().getInt(PROGRESS_KEY, 0);
            // Percentage of the file already present: with beforeLength 250 and allCount 1000 this
            // gives 25. The multiplication stays in long before the cast, so large byte counts
            // don't overflow int. When allCount is 0, the value read from preferences is kept and
            // no division happens.
            progress = allCount != 0 ? (int) (beforeLength * 100 / allCount) : progress;
            updateProgress(what, progress, 0);
        }

        @Override
        public void onFinish(int what, String filePath) {
            Logger.d("Download finish");
        }

        private void updateProgress(int what, int progress, long fileCount) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (mDownloadRequests == null) {
            mDownloadRequests = new ArrayList<>();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void addRequest(DownloadRequest request) {
    }

    public void cancelTaskById(int taskId) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lets a bound client reach this service object directly through getService().
     */
    public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private class DownloadThread implements Callable<String> {

        @Override
        public String call() throws Exception {
            return null;
        }
    }
}
