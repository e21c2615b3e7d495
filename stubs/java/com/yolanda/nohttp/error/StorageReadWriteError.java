/* Stand-in for NoHttp's StorageReadWriteError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class StorageReadWriteError extends IOException {
    public StorageReadWriteError(String message) {
        super(message);
    }
}
