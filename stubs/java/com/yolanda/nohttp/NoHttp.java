/*
 * Stand-in for NoHttp (com.yolanda.nohttp), which no registry here serves: the members this app
 * calls, doing real HTTP through HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public class NoHttp {
    private static Context context;
    private static int connectTimeout = 10000;
    private static int readTimeout = 10000;

    /**
     * Only keeps the application context here; NoHttp also sets up its cookie store and cache.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getDefaultConnectTimeout() {
        return connectTimeout;
    }

    public static int getDefaultReadTimeout() {
        return readTimeout;
    }

    public static void setDefaultConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public static void setDefaultReadTimeout(int millis) {
        readTimeout = millis;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url, RequestMethod.GET);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }
}
