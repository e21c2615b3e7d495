/* Stand-in for NoHttp's NotFoundCacheError (see NoHttp.java). */
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {
    public NotFoundCacheError(String message) {
        super(message);
    }
}
