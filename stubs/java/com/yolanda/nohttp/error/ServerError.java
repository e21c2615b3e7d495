/* Stand-in for NoHttp's ServerError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class ServerError extends IOException {
    public ServerError(String message) {
        super(message);
    }
}
