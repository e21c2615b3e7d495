/* Stand-in for NoHttp's NetworkError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class NetworkError extends IOException {
    public NetworkError(String message) {
        super(message);
    }
}
