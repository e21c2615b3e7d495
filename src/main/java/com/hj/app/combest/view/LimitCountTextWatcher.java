/*
 * Caps an EditText's text at maxLength characters and shows the current length in an optional
 * counter TextView as "count/max". Excess characters are removed from just before the cursor, one
 * at a time, so the most recently typed characters are the ones dropped. The constructors only
 * show the initial "0/max"; the caller must add the watcher to et.
 */
package com.hj.app.combest.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class LimitCountTextWatcher implements TextWatcher {

	/** 默认最大长度 */
	private static final int DEFAULT_LENGTH = 1000;
	/** 输入框控件 */
	private EditText et = null;
	/** 计数控件 */
	private TextView tvCount = null;
	/** 最大长度 */
	private int maxLength;

	/**
	 * @param et 输入框控件
	 * @param tvCount 字数计数控件
	 */
	public LimitCountTextWatcher(EditText et, TextView tvCount) {
		this.et = et;
		this.tvCount = tvCount;
		maxLength = DEFAULT_LENGTH;
		showCount(0);
	}

	/**
	 * @param et 输入框控件
	 * @param tvCount 字数计数控件
	 * @param maxLength 限制的最大长度
	 */
	public LimitCountTextWatcher(EditText et, TextView tvCount, int maxLength) {
		this.et = et;
		this.tvCount = tvCount;
		this.maxLength = maxLength;
		showCount(0);
	}

	private void showCount(int count) {
		// tvCount may be null, in which case no count is shown and only the limit applies.
		if (tvCount != null)
			tvCount.setText(count + "/" + maxLength);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void afterTextChanged(Editable s) {
		// The cursor position is read before any edit so that the deletions can step back from it.
		int selectionStart = et.getSelectionStart();
		int selectionEnd = et.getSelectionEnd();
		// Detached while the text is rewritten so that setText does not call this method again;
		// reattached at the end.
		et.removeTextChangedListener(this);
		if (!TextUtils.isEmpty(et.getText())) {
			while (s.length() > maxLength) {
				// With nothing before the cursor, the excess at the end is removed instead.
				if (selectionStart <= 0) {
					s.delete(maxLength, s.length());
					break;
				}
				// Removes the character before the cursor, plus any selected range, and moves the
				// cursor back. For example, with max 5, "abcdXe" with the cursor after X loses X
				// and becomes "abcde" with the cursor at 4.
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
		}
		et.setText(s);
		showCount(s.length());
		// Restores the cursor at its adjusted position after setText.
		et.setSelection(selectionStart);
		et.addTextChangedListener(this);
	}

}
