/* Stand-in for NoHttp's URLError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class URLError extends IOException {
    public URLError(String message) {
        super(message);
    }
}
