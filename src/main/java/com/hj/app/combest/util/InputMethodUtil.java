package com.hj.app.combest.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具
 */
public class InputMethodUtil {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
