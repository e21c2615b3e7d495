package com.hj.app.combest.ui.base;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

/**
 * 视图层辅助功能接口
 */

public interface PresentationLayerFunc {
    /**
     * 隐藏进度条
     */
    void hideProgressDialog();

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    void hideSoftKeyboard(Activity activity);

    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 在editText中显示软键盘
     *
     * @param editText
     */
    void showSoftKeyboard(View editText);

    /**
     * 显示toast
     *
     * @param text 要显示的toast内容
     */
    void showToast(String text);

    /**
     * 显示toast
     *
     * @param resId 要显示的toast内容
     */
    void showToast(@StringRes int resId);
}
