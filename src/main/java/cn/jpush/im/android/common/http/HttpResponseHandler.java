/*
 * Turns an HttpURLConnection response into callbacks. onResponse reads the status code and the
 * body, then routes either a success or, if reading the body throws IOException, a failure into
 * dispatchMessage. While the body is read, running byte counts go through notifyProgress, so
 * onProgress fires once per read before the final outcome. Each event is packed as an Object array
 * inside an android Message whose what code selects the branch, and dispatchMessage is called
 * directly on the caller's thread. Subclasses supply onSuccess and onError and may override
 * onProgress.
 */
package cn.jpush.im.android.common.http;

import android.os.Message;

import cn.jpush.im.android.progress.ImLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpResponseHandler implements HttpCallback {

    /**
     * XOR key used by decode, which indexes it modulo 5, so it must hold at least five values.
     */
    private static final int[] STRING_KEY = { 21, 28, 12, 87, 109 };

    // [0]-[2]: log messages, [3]: log tag, [4]: length header name, [5]: out of memory message
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Bytes requested per read in readResponseBody (4096); each read triggers one progress
     * notification.
     */
    private static final int READ_BUFFER_LEN = 4 * 1024;

    /**
     * Message what codes that select the branch in dispatchMessage; each branch needs a params
     * array of at least 3, 4 and 2 entries respectively, and logs instead of calling back when the
     * array is null or shorter.
     */
    private static final int REQ_RESPONSE = 0;
    private static final int REQ_FAILURE = 1;
    private static final int REQ_PROGRESS = 2;

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ STRING_KEY[i % 5]);
        }
        return new String(cs).intern();
    }

    public abstract void onSuccess();

    public abstract void onError(int status);

    public void onProgress(long current, long total) {
    }

    private void dispatchMessage(Message message) {
        Object[] params;
        switch (message.what) {
        case REQ_RESPONSE:
            params = (Object[]) message.obj;
            if (params != null && params.length >= 3) {
                int status = (Integer) params[0];
                onSuccess();
            } else {
                ImLogger.error(STRINGS[3], STRINGS[1]);
            }
            break;

        case REQ_FAILURE:
            params = (Object[]) message.obj;
            // onFailure builds a four-slot array (status, headers, null, error); only the status
            // reaches onError.
            if (params != null && params.length >= 4) {
                int status = (Integer) params[0];
                onError(status);
            } else {
                ImLogger.error(STRINGS[3], STRINGS[2]);
            }
            break;

        case REQ_PROGRESS:
            params = (Object[]) message.obj;
            if (params != null && params.length >= 2) {
                long current = (Long) params[0];
                long total = (Long) params[1];
                onProgress(current, total);
            } else {
                ImLogger.error(STRINGS[3], STRINGS[0]);
            }
            break;
        }
    }

    @Override
    public final void onFailure(int status, Map<String, List<String>> headers, Throwable error) {
        dispatchMessage(Message.obtain(null, REQ_FAILURE, new Object[] { status, headers, null, error }));
    }

    public final void notifyProgress(long current, long total) {
        dispatchMessage(Message.obtain(null, REQ_PROGRESS, new Object[] { current, total }));
    }

    protected static long getContentLength(HttpURLConnection conn) {
        try {
            String cl = conn.getHeaderField(STRINGS[4]);
            // Long.parseLong throws NumberFormatException for a missing (null) or non-numeric
            // header, which yields -1.
            return Long.parseLong(cl);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    byte[] readResponseBody(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream murder;
        byte[] reads = null;
        if (conn != null) {
            BufferedInputStream muder;
            long contentLength = 0;
            int readLen = 0;
            int execute = 0;
            murder = new ByteArrayOutputStream();
            muder = new BufferedInputStream(conn.getInputStream());
            contentLength = getContentLength(conn);
            try {
                byte[] byteb = new byte[READ_BUFFER_LEN];
                while ((readLen = muder.read(byteb)) != -1) {
                    execute += readLen;
                    murder.write(byteb, 0, readLen);
                    // When the length header is missing or not positive, total is reported as 1,
                    // so current can exceed total; e.g. a 10000-byte body with a matching header
                    // reports 4096, 8192, 10000 of 10000 if each read fills the buffer.
                    notifyProgress(execute, contentLength > 0 ? contentLength : 1);
                }
                reads = murder.toByteArray();
            } catch (OutOfMemoryError err) {
                System.gc();
                throw new IOException(STRINGS[5]);
            } finally {
                murder.close();
                muder.close();
            }
        }
        return reads;
    }

    @Override
    public final void onResponse(HttpURLConnection conn) throws IOException {
        Map<String, List<String>> headerMap = null;
        byte[] body = null;
        int responseCode;
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            // second attempt after the first read of the status failed
            responseCode = conn.getResponseCode();
        }
        try {
            body = readResponseBody(conn);
        } catch (IOException e) {
            // A body read failure reports the status already read plus the current headers, and
            // the return stops any success message from following.
            onFailure(responseCode, conn.getHeaderFields(), e);
            return;
        }
        headerMap = conn.getHeaderFields();
        dispatchMessage(Message.obtain(null, REQ_RESPONSE, new Object[] { responseCode, headerMap, body }));
    }
}
