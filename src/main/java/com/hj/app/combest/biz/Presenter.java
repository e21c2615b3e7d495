package com.hj.app.combest.biz;

/**
 * Presenter contract: a name, plus binding and unbinding of a view.
 */
public interface Presenter<V> {
    String getName();

    //绑定View
    void attachView(V view);

    //解绑View
    void detachView(V view);
}
