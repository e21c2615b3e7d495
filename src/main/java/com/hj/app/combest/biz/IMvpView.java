/*
 * Callbacks a presenter uses to report a failed or successful request.
 */
package com.hj.app.combest.biz;

public interface IMvpView {
    void onError(String msg, int code);

    void onSuccess();

}
