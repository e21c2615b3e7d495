/*
 * Builds a spinner progress dialog without a title bar that stays open when the user touches
 * outside it, and shows the given message or, when it is null or empty, a default string resource.
 */
package com.hj.app.combest.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.hj.app.combest.R;

/**
 * 描述:等待
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context, CharSequence message) {
        super(context);
        if (TextUtils.isEmpty(message)) {
            setMessage(context.getText(R.string.wait_dialog_title));
        } else {
            setMessage(message);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
