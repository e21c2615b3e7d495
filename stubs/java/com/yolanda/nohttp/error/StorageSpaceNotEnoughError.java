/* Stand-in for NoHttp's StorageSpaceNotEnoughError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class StorageSpaceNotEnoughError extends IOException {
    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
