package cn.jpush.im.android.common.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/** Handles the answer of an HTTP request, or its failure. */
public interface HttpCallback {
    void onResponse(HttpURLConnection conn) throws IOException;

    /**
     * HttpDownloader passes status -1, null headers and the exception when no answer came;
     * otherwise error is null.
     */
    void onFailure(int status, Map<String, List<String>> headers, Throwable error);
}
