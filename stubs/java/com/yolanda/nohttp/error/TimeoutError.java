/* Stand-in for NoHttp's TimeoutError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class TimeoutError extends IOException {
    public TimeoutError(String message) {
        super(message);
    }
}
