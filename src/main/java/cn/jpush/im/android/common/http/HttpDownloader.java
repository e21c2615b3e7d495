package cn.jpush.im.android.common.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL and hands the connection to the callback; a status of 400 and above is a failure. */
public final class HttpDownloader {

    public static void download(String url, HttpCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds to connect and 30 seconds for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // This sends the request. A connection failure lands in the catch with status -1.
            int status = conn.getResponseCode();
            if (status >= 400) {
                callback.onFailure(status, conn.getHeaderFields(), null);
            } else {
                // The callback must read the body here, because the connection is disconnected in
                // finally once it returns.
                callback.onResponse(conn);
            }
        } catch (IOException e) {
            // An IOException from onResponse also lands here, so a half-read body is reported as
            // failure -1.
            callback.onFailure(-1, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
