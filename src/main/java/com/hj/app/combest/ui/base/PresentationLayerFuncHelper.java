/*
 * Implements the presentation helpers for one Context. Keyboard hiding goes to KeyboardUtil and
 * both toast forms go to ToastUtil2, while the progress-dialog and show-keyboard methods do
 * nothing.
 */
package com.hj.app.combest.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.ToastUtil2;

/**
 * 视图层辅助功能接口的辅助类
 */

public class PresentationLayerFuncHelper implements PresentationLayerFunc {

    /**
     * The context that toasts are shown against; BaseElectricBedActivity passes itself.
     */
    private Context context;

    public PresentationLayerFuncHelper(Context context) {
        this.context = context;
    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showSoftKeyboard(View editText) {

    }

    @Override
    public void showToast(String text) {
        ToastUtil2.show(context, text);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil2.showToastRes(context, resId);
    }


}
