package cn.jpush.im.android.common.http;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Writes the answer's body to a file, telling the progress, and hands on the file. */
public abstract class FileHandler extends HttpResponseHandler {
    private final File file;

    protected FileHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(File file);

    /**
     * Final, so subclasses always receive the file through onSuccess(File).
     */
    @Override
    public final void onSuccess() {
        onSuccess(file);
    }

    @Override
    byte[] readResponseBody(HttpURLConnection conn) throws IOException {
        File parent = file.getParentFile();
        // Missing parent folders are made so the file can be opened. If making them fails, opening
        // the stream fails.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = getContentLength(conn);
        long done = 0;
        byte[] buf = new byte[4096];
        // Both streams are closed even when reading fails. The exception passes to the caller, and
        // the bytes written so far stay in the file.
        try (InputStream in = new BufferedInputStream(conn.getInputStream());
             OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // When the length is unknown (0 or less), 1 is passed as the total, so the total
                // given is never zero or less.
                notifyProgress(done, total > 0 ? total : 1);
            }
        }
        // The body is on disk, so no bytes are returned.
        return null;
    }
}
