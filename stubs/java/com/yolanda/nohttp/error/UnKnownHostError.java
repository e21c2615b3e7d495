/* Stand-in for NoHttp's UnKnownHostError (see NoHttp.java). */
package com.yolanda.nohttp.error;

import java.io.IOException;

public class UnKnownHostError extends IOException {
    public UnKnownHostError(String message) {
        super(message);
    }
}
