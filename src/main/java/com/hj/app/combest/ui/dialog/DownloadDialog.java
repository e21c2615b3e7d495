/*
 * Downloads an app update APK behind a horizontal progress dialog that cannot be cancelled, then
 * starts installation. downloadApk clears earlier APKs, shows the dialog and puts a NoHttp
 * download request on the shared download queue. The anonymous DownloadListener then drives the
 * dialog: onStart sets the maximum from the total size, onProgress shows bytes and an MB label,
 * and onFinish dismisses and installs. On error it shows a toast and closes the dialog through
 * onCancel. The total length is kept in a listener field between onStart and onProgress.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.StringRes;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ApkUtil;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.ToastUtil2;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import network.HttpClient;
import service.ServiceLocator;

public class DownloadDialog {
    private Activity mActivity;
    /**
     * Each downloadApk call replaces this, and the listener callbacks always act on the current
     * instance.
     */
    private ProgressDialog downloadDialog;

    public DownloadDialog(Activity activity) {
        mActivity = activity;
    }

    public void downloadApk(final String url) {
        ApkUtil.clearOldApk();
        downloadDialog = new ProgressDialog(mActivity);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMessage("正在下载更新...");
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        HttpClient httpClient = (HttpClient) ServiceLocator.getService("HTTP");
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url,
                ApkUtil.getDownloadDir(), "示例应用.apk",
                true, false);
        // Tags the request with the activity so it can be cancelled by that sign.
        downloadRequest.setCancelSign(mActivity);

        // The what value 0 comes back in every callback. This listener does not use it.
        HttpClient.getDownloadQueue().add(0, downloadRequest, downloadListener);
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // The maximum is in bytes so that onProgress can pass downloaded bytes straight to
            // setProgress.
            fileLength = (int) allCount;
            downloadDialog.setMax(fileLength);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // Maps each NoHttp error type to a string resource. Any other exception gets the
            // generic message followed by its own message on a new line.
            String message;
            if (exception instanceof ServerError)
                message = getErrorString(R.string.download_error_server);
            else if (exception instanceof NetworkError)
                message = getErrorString(R.string.download_error_network);
            else if (exception instanceof StorageReadWriteError)
                message = getErrorString(R.string.download_error_storage);
            else if (exception instanceof StorageSpaceNotEnoughError)
                message = getErrorString(R.string.download_error_space);
            else if (exception instanceof TimeoutError)
                message = getErrorString(R.string.download_error_timeout);
            else if (exception instanceof UnKnownHostError)
                message = getErrorString(R.string.download_error_un_know_host);
            else if (exception instanceof URLError)
                message = getErrorString(R.string.download_error_url);
            else
                message = getErrorString(R.string.download_error_un) + '\n' + exception.getMessage();
            ToastUtil2.show(mActivity, message);
            // Errors reuse the cancel path to close the progress dialog.
            onCancel(what);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onProgress(int what, int progress, long fileCount) {
            // The bar is driven by downloaded bytes, not by the progress percentage, to match the
            // byte maximum set in onStart.
            downloadDialog.setProgress((int) fileCount);
            // Converts bytes to MB for the label. For example, 5242880 of 20971520 bytes shows
            // "5.00M/20.00M".
            float a = fileLength / 1024.0f / 1024.0f;
            downloadDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", fileCount / 1024.0f / 1024.0f, a));
        }

        @Override
        public void onFinish(int what, String filePath) {
            downloadDialog.dismiss();
            ApkUtil.installApk(mActivity);
        }

        @Override
        public void onCancel(int what) {
            // Skips dismissing while the activity is finishing, because the dialog's window
            // belongs to that activity.
            if (!mActivity.isFinishing())
                downloadDialog.dismiss();
        }

        private String getErrorString(@StringRes int id) {
            return PhoneValidator.getStringRes(mActivity, id);
        }

        // Total size from onStart, read by onProgress for the total shown in MB.
        private int fileLength;
    };
}
