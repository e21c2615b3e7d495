/*
 * Opens a URL through an app chooser for ACTION_VIEW, or shows a short toast asking the user to
 * install a browser when no activity can handle the URL.
 */
package com.hj.app.combest.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * 浏览器打开工具类
 */
public class BrowserUtils {
    private final static String TAG = "b";


    /**
     * 功能：调取浏览器
     *
     * @param mContext
     * @param url
     */
    public static void openUrlInBrowser(Context mContext, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The chooser is shown whenever any handler resolves; the resolved component found in the
        // next line is only logged.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            ComponentName cn = intent.resolveActivity(mContext.getPackageManager());
            Log.d(TAG, "componentName = " + cn.getClassName());
            mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
