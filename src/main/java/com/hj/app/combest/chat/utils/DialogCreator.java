package com.hj.app.combest.chat.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.hj.app.combest.R;

/**
 * 聊天模块的对话框
 */
public class DialogCreator {

    /** 转圈加提示文字的加载框，不可点外部取消 */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // The layout must contain jmui_loading_tv.
        dialog.setContentView(R.layout.jmui_loading_view);
        ((TextView) dialog.findViewById(R.id.jmui_loading_tv)).setText(msg);
        // This also blocks the back key, so the caller must dismiss the dialog itself.
        dialog.setCancelable(false);
        return dialog;
    }
}
