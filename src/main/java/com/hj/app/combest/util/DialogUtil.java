/*
 * Builds modal dialogs from app layouts: a two-button confirm dialog, and two one-button notice
 * dialogs that differ only in the layout they inflate. Each button first calls the listener if one
 * was given, then dismisses the dialog, so listener code runs while the dialog is still showing.
 * The title is set only when it is non-empty, which leaves the layout's own text otherwise. The
 * message is always set.
 */
package com.hj.app.combest.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hj.app.combest.R;

public class DialogUtil {

    /**
     * 双按钮提示对话框
     */
    public static void showDoubleButtonDialog(Activity activity,
                                              String title, String message, final DoubleButtonListener listener) {
        // show() comes before getWindow().setContentView because AlertDialog sets up its own
        // content when it is first shown, and that would replace a layout set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_alert.xml文件中定义view内容
        window.setContentView(R.layout.dialog_alert);

        TextView titleTV = window.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }

        TextView messageTV = window.findViewById(R.id.dialog_message);
        messageTV.setText(message);
        Button btnYes = window.findViewById(R.id.sure_btn);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
                dlg.dismiss();
            }
        });
        Button btnNo = window.findViewById(R.id.cancel_btn);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
                dlg.dismiss();
            }
        });
    }

    /**
     * Inflates dialog_known with no parent, so the layout's root size settings are not used; the
     * window size is set by hand further down.
     */
    public static void showSingleButtonDialog(Activity activity, String title, String message, final SingleButtonListener listener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_known, null);

        // 设置窗口的内容页面,dialog_known.xml文件中定义view内容

        if (!TextUtils.isEmpty(title)) {
            TextView titleTV = view.findViewById(R.id.dialog_title);
            titleTV.setText(title);
        }

        TextView messageTV = view.findViewById(R.id.dialog_message);
        messageTV.setText(message);

        Button btnYes = view.findViewById(R.id.sure_btn);

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_style);
        // The window is centred, moved 20 pixels up by lp.y, as wide as the screen, and as tall as
        // the content view measures.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the measured height is the
        // view's natural height with no width limit.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f;
        window.setAttributes(lp);
        // Outside taps do not close the dialog. The back key still can, because cancelable keeps
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /*
    * 盖章申请按钮
    * */
    public static void showSealDialog(Activity activity, String title, String message, final SingleButtonListener listener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_known_seal, null);

        // 设置窗口的内容页面,dialog_known_seal.xml文件中定义view内容

        if (!TextUtils.isEmpty(title)) {
            TextView titleTV = view.findViewById(R.id.dialog_title);
            titleTV.setText(title);
        }

        TextView messageTV = view.findViewById(R.id.dialog_message);
        messageTV.setText(message);

        Button btnYes = view.findViewById(R.id.sure_btn);

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9.0f;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Callbacks for the two-button dialog; either one is called before the dialog is dismissed.
     */
    public interface DoubleButtonListener {

        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    public interface SingleButtonListener {

        void onPositiveButtonClick();
    }
}
