/*
 * Callback that HttpResponseHandler forwards screened replies and failures to, keyed by the
 * request's what tag.
 */
package com.hj.app.combest.capabilities.http;

import com.yolanda.nohttp.rest.Response;

/**
 * Http 请求监听
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
