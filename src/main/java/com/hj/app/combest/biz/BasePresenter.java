package com.hj.app.combest.biz;

import android.app.Activity;

import com.hj.app.combest.util.ToastUtil2;

/**
 * Presenter基类：持有绑定的View，解绑后为null
 */
public class BasePresenter<V extends IMvpView> implements Presenter<V> {

    /**
     * Null after detachView, so check it before use.
     */
    protected V mvpView;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void attachView(V view) {
        mvpView = view;
    }

    @Override
    public void detachView(V view) {
        // The argument is not checked: whatever view is attached is dropped.
        mvpView = null;
    }

    protected void showToast(Activity activity, String msg) {
        ToastUtil2.showToast(activity, msg);
    }
}
