package com.hj.app.combest.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 只允许输入汉字、字母和数字，其余字符输入后即被去掉
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final String REGEX = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";

    private final EditText et;

    public LimitInputTextWatcher(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String clean = text.replaceAll(REGEX, "");
        if (!text.equals(clean)) {
            et.setText(clean);
            et.setSelection(clean.length());
        }
    }
}
