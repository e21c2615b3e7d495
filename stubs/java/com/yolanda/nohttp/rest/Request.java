/* Stand-in for NoHttp's Request (see NoHttp.java). */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public interface Request<T> {
    String url();

    RequestMethod getRequestMethod();

    void add(String key, String value);

    void add(String key, FileBinary binary);

    void addHeader(String key, String value);

    void setDefineRequestBodyForJson(String json);

    void setCancelSign(Object sign);

    void cancel();

    boolean isCanceled();

    T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
