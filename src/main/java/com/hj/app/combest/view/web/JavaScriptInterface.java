package com.hj.app.combest.view.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.hj.app.combest.capabilities.cache.ImageDownLoadCallBack;
import com.hj.app.combest.ui.activity.BigImageActivity;
import com.hj.app.combest.util.ToastUtil2;

import storage.ImageDownloadTask;

/**
 * 网页图片的JS回调：点击图片看大图，下载图片到相册
 */
public class JavaScriptInterface {
    private final Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param img  点击的图片
     * @param imgs 页面所有图片，逗号分隔
     */
    @JavascriptInterface
    public void openImage(String img, String imgs) {
        Intent intent = new Intent(activity, BigImageActivity.class);
        intent.putExtra("image", img);
        // The list comes joined with commas by the page script, so an image URL that contains a
        // comma is split into two entries.
        intent.putExtra("heartrate/images", imgs.split(","));
        activity.startActivity(intent);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread. Each download therefore gets
     * its own thread, and the toasts are posted back to the UI thread.
     */
    @JavascriptInterface
    public void downloadImage(String img) {
        new Thread(new ImageDownloadTask(activity, img, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                tip("图片已保存到相册");
            }

            @Override
            public void onDownLoadFailed() {
                tip("图片下载失败");
            }
        })).start();
    }

    private void tip(final String text) {
        // Toasts must be shown on the UI thread. The callbacks here may run on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(activity, text);
            }
        });
    }
}
