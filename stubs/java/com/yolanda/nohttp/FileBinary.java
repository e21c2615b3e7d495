/* Stand-in for NoHttp's FileBinary (see NoHttp.java): a file sent as a multipart form part. */
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
